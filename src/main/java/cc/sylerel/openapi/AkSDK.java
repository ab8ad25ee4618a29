/*
 * Entry point the game calls: init stores the Application in x and the Activity here, then runs a
 * ProxyCopyDataPlugin's start step. dkmInit loads the saved accounts into DKMPlatform, and pay
 * hands each payment to NativePayDialogController, whose tips dialog uses the Activity kept here.
 */
package cc.sylerel.openapi;

import android.app.Activity;

import cc.sylerel.copydata.plugin.ProxyCopyDataPlugin;
import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.dialog.NativePayDialogController;
import cc.sylerel.framework.dialog.PayTipsDialogController;
import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.framework.utils.x;

import com.dkm.sdk.DKMPlatform;

/** SDK 入口，游戏在 Activity 中调用 */
public class AkSDK {

    private static final AkSDK sInstance = new AkSDK();

    private Activity mActivity;

    public static AkSDK getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** 游戏启动 SDK：记录 Application 与 Activity，运行启动插件 */
    public void init(Activity activity) {
        // x is set first so anything the plugin's start step runs can already reach the
        // Application through x.app().
        x.init(activity.getApplication());
        mActivity = activity;
        new ProxyCopyDataPlugin().initstart();
    }

    public void dkmInit() {
        // Reads the files under AppUtil.USER_DATA_PATH, so that path must be set before this runs.
        DKMPlatform.getInstance().setmAllUsers(AppUtil.getAllUserData(x.app()));
    }

    public void pay(AkPayParam payParam) {
        NativePayDialogController controller = NativePayDialogController.getInstance();
        String payType = PayTipsDialogController.sCurrPayType;
        // A type the game set in PayTipsDialogController.sCurrPayType wins; when it is null or
        // empty the previous payment's type is reused, e.g. "" after an "alipay" payment pays by
        // "alipay" again.
        controller.startPay(StringUtil.isEmpty(payType) ? controller.getPayType() : payType, payParam);
    }
}
