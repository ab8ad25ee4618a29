/*
 * Robolectric tests of the tips dialog that opens after the example Game's pay button: which views
 * it shows per pay type, what each button reports to SdkServer, how the pending-order store and
 * the click counters change, and how a retry places an order again. @Before resets the server's
 * lists, both counters, the dialog's show flag and the controller's current WeiXin order id, then
 * starts a new Game; helpers find views by resource name and read the last order or event.
 */
package cc.sylerel.framework.dialog;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import cc.sylerel.demo.GameDemo.Game;
import cc.sylerel.framework.plugin.ImplPublicPayPlugin;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.utils.x;
import cc.sylerel.server.SdkServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTipsTest {

    private Game game;

    @Before
    public void startGame() {
        SdkServer.orders.clear();
        SdkServer.events.clear();
        ImplPublicPayPlugin.sTipsPayNow = 0;
        ImplPublicPayPlugin.sTipsNextPayNow = 0;
        // The tests expect the dialog to appear at 1 and not at 0.
        PayTipsDialogController.getInstance().setShowFlag(1);
        NativePayDialogController.getInstance().setCurrentWeiXinOrderId("");
        // Started last, after the static state it reads is reset.
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    private Dialog pay(String type, String name) {
        Game.payType = type;
        Game.payName = name;
        game.payButton.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private View view(Dialog tips, String name) {
        // Finds a view of the tips dialog by its id resource name, e.g. "msg".
        return tips.findViewById(ResourcesUtil.getViewID(game, name));
    }

    private String lastOrderId() {
        // Element 1 of an order is its order id; element 0 is the pay type.
        return SdkServer.orders.get(SdkServer.orders.size() - 1)[1];
    }

    private boolean pending(String orderId) {
        // Reads the store checkOrderId uses; mode 0 equals MODE_PRIVATE.
        return x.app().getSharedPreferences("pending_orders", 0).contains(orderId);
    }

    private void assertReported(String event, String type) {
        // Each event carries the pay type under "ext2" beside the name SdkServer adds under
        // "event".
        Map<String, Object> last = SdkServer.events.get(SdkServer.events.size() - 1);
        assertEquals(event, last.get("event"));
        assertEquals(type, last.get("ext2"));
    }

    @Test
    public void payShowsTipsDialog() {
        Dialog tips = pay("alipay", "支付宝");
        assertTrue(tips instanceof PayTipsDialog);
        assertTrue(tips.isShowing());
        assertEquals(View.VISIBLE, view(tips, "msg").getVisibility());
        // The order reached the server with the button's type and the first id from Game's
        // counter.
        assertArrayEquals(new String[]{"alipay", "order-1"}, SdkServer.orders.get(0));
    }

    @Test
    public void alipayWapPlusHidesMessageAndRetry() {
        // For "alipaywapplus" the message and retry views are expected INVISIBLE, so they keep
        // their place in the layout.
        Dialog tips = pay("alipaywapplus", "支付宝");
        assertEquals(View.INVISIBLE, view(tips, "msg").getVisibility());
        assertEquals(View.INVISIBLE, view(tips, "tv_recharge_center_desc").getVisibility());
    }

    @Test
    public void showFlagOffShowsNoDialogAndClearsWeiXinOrder() {
        // With flag 0 no tips dialog appears, yet the current WeiXin order id is still cleared.
        PayTipsDialogController.getInstance().setShowFlag(0);
        NativePayDialogController.getInstance().setCurrentWeiXinOrderId("wx1");
        assertFalse(pay("wxpay", "微信支付") instanceof PayTipsDialog);
        assertEquals("", NativePayDialogController.getInstance().getCurrentWeiXinOrderId());
    }

    @Test
    public void otherPayKeepsOrderPendingUntilPaid() {
        Dialog tips = pay("alipay", "支付宝");
        String orderId = lastOrderId();
        // The other-pay button reports, closes the dialog, counts once and leaves the order
        // pending; only an order marked paid is removed by checkState.
        view(tips, "tv_recharge_center_fail_otherpay").performClick();
        assertReported("pay_reminder_other", "alipay");
        assertFalse(tips.isShowing());
        assertEquals(1, ImplPublicPayPlugin.sTipsNextPayNow);
        assertTrue(pending(orderId));
        SdkServer.markPaid(orderId);
        checkOrderId.checkState();
        assertFalse(pending(orderId));
    }

    @Test
    public void finishedKeepsOrderPendingAndClearsWeiXinOrder() {
        NativePayDialogController.getInstance().setCurrentWeiXinOrderId("wx1");
        Dialog tips = pay("alipay", "支付宝");
        // The finish button also leaves the order pending; payment is confirmed only later through
        // checkState.
        view(tips, "tv_recharge_center_fail_finishpay").performClick();
        assertReported("pay_reminder_finish", "alipay");
        assertFalse(tips.isShowing());
        assertEquals(1, ImplPublicPayPlugin.sTipsPayNow);
        assertTrue(pending(lastOrderId()));
        assertEquals("", NativePayDialogController.getInstance().getCurrentWeiXinOrderId());
    }

    @Test
    public void weiXinRetryStartsOnePay() {
        Dialog tips = pay("wxpay", "微信支付");
        String orderId = lastOrderId();
        // For "wxpay" with no current WeiXin id, retry places the same order id again, two orders
        // in all.
        view(tips, "tv_recharge_center_desc").performClick();
        assertEquals(2, SdkServer.orders.size());
        assertArrayEquals(new String[]{"wxpay", orderId}, SdkServer.orders.get(1));

        // Once a WeiXin id is set, retry places the order under that id instead and leaves
        // sCurrPayType empty.
        NativePayDialogController.getInstance().setCurrentWeiXinOrderId("wx9");
        view(ShadowDialog.getLatestDialog(), "tv_recharge_center_desc").performClick();
        assertEquals(3, SdkServer.orders.size());
        assertArrayEquals(new String[]{"wxpay", "wx9"}, SdkServer.orders.get(2));
        assertEquals("", PayTipsDialogController.sCurrPayType);
    }

    @Test
    public void otherRetryPaysAgainThroughSdk() {
        Dialog tips = pay("alipay", "支付宝");
        String orderId = lastOrderId();
        // Cleared so the test shows retry sets sCurrPayType back to the dialog's type before
        // paying again through AkSDK.
        PayTipsDialogController.sCurrPayType = "";
        view(tips, "tv_recharge_center_desc").performClick();
        assertEquals("alipay", PayTipsDialogController.sCurrPayType);
        assertArrayEquals(new String[]{"alipay", orderId}, SdkServer.orders.get(1));
    }

    @Test
    public void closeReportsAndCloses() {
        Dialog tips = pay("alipay", "支付宝");
        // The close icon reports "pay_reminder_close" with the type and closes the dialog.
        view(tips, "close_icon").performClick();
        assertReported("pay_reminder_close", "alipay");
        assertFalse(tips.isShowing());
    }
}
