/*
 * Starts a payment by recording its pay type and parameters in one shared instance, placing the
 * order with SdkServer, then filling and showing the shared PayTipsDialogController with the
 * current Activity, the parameters, the type and sNowPayName. The one-argument startPay reuses the
 * stored parameters, so it places the previous order id again under the given type.
 */
package cc.sylerel.framework.dialog;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.openapi.AkSDK;
import cc.sylerel.server.SdkServer;

/** 发起支付：记录本次支付，下单，然后显示支付提示框 */
public class NativePayDialogController {

    private static final NativePayDialogController sInstance = new NativePayDialogController();

    /** 当前选择的支付方式名称 */
    public static String sNowPayName = "";

    /**
     * Empty rather than null until set; the tests expect the tips dialog to place a "wxpay" retry
     * under this id when one is set, and to reset it to empty.
     */
    private String mCurrentWeiXinOrderId = "";
    private String mPayType;
    private AkPayParam mPayParam;

    public static NativePayDialogController getInstance() {
        return sInstance;
    }

    public String getCurrentWeiXinOrderId() {
        return mCurrentWeiXinOrderId;
    }

    public void setCurrentWeiXinOrderId(String orderId) {
        mCurrentWeiXinOrderId = orderId;
    }

    public String getPayType() {
        return mPayType;
    }

    public AkPayParam getPayParam() {
        return mPayParam;
    }

    public void startPay(String payType) {
        // Repeats the previous payment's order under a possibly different type.
        startPay(payType, mPayParam);
    }

    public void startPay(String payType, AkPayParam payParam) {
        mPayType = payType;
        mPayParam = payParam;
        SdkServer.placeOrder(payType, payParam.getOrderID());
        PayTipsDialogController tips = PayTipsDialogController.getInstance();
        tips.init(AkSDK.getInstance().getActivity(), payParam, payType, sNowPayName);
        tips.show();
    }
}
