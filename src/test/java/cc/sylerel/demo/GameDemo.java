/*
 * Game keeps its pay type, pay name and order counter in static fields, so tests can change the
 * type before a click and order ids keep rising across Activities. Each click copies name and type
 * into the SDK's static fields and pays a new order id, and play then walks the opened tips
 * dialog's views recursively to print their text.
 */
package cc.sylerel.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.dialog.NativePayDialogController;
import cc.sylerel.framework.dialog.PayTipsDialogController;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.openapi.AkSDK;

import com.dkm.sdk.DKMPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example game: starts the SDK in onCreate and pays from one button. Its run (see README)
 * prints what the SDK did; the tests start the SDK through the same Game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDemo {

    public static class Game extends Activity {
        /**
         * Public and static so tests such as PayTipsTest set the type and name before clicking.
         */
        public static String payType = "alipay";
        public static String payName = "支付宝";
        /**
         * Pre-increment makes the first order id "order-1", the next "order-2".
         */
        private static int orders = 0;
        public Button payButton;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            payButton = new Button(this);
            payButton.setText("Pay");
            payButton.setOnClickListener(v -> {
                // Both are set before pay, since AkSDK.pay reads sCurrPayType and startPay hands
                // sNowPayName to the tips dialog.
                NativePayDialogController.sNowPayName = payName;
                PayTipsDialogController.sCurrPayType = payType;
                AkPayParam param = new AkPayParam();
                param.setOrderID("order-" + ++orders);
                AkSDK.getInstance().pay(param);
            });
            setContentView(payButton);
            // Runs after the button is in place; AkSDK keeps this Activity for the dialogs it
            // opens later.
            AkSDK.getInstance().init(this);
        }
    }

    @Test
    public void play() {
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        System.out.println("data folder: " + AppUtil.ROOT_PATH);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An open AlertDialog here means the SDK asked for permissions; otherwise the account list
        // is printed, null when dkmInit has not run.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("permission dialog shown");
        } else {
            System.out.println("dkmInit ran, accounts: " + DKMPlatform.getInstance().getmAllUsers());
        }
        game.payButton.performClick();
        // The latest dialog after the click is expected to be the tips dialog.
        Dialog tips = ShadowDialog.getLatestDialog();
        System.out.println(tips.getClass().getSimpleName() + " shown: " + tips.isShowing());
        // android.R.id.content is the frame holding the dialog's own views.
        print((ViewGroup) tips.findViewById(android.R.id.content));
    }

    /**
     * Depth-first: prints each TextView's text and descends into other ViewGroups; Button extends
     * TextView, so button labels print too.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                System.out.println("  " + ((TextView) child).getText());
            } else if (child instanceof ViewGroup) {
                print((ViewGroup) child);
            }
        }
    }
}
