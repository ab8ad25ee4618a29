/*
 * Shows the prompt that follows a payment attempt and routes the user's choice: pay another way,
 * confirm payment, retry, or close. One eagerly built instance holds the dialog and the payment
 * details set by init, so init must run before show and again after any dismiss, because dismiss
 * drops the dialog. Choosing another method or confirming both report an event, set a flag on
 * ImplPublicPayPlugin and hand the order to checkOrderId for status checks; retry restarts the
 * payment through NativePayDialogController or AkSDK.
 */
package cc.sylerel.framework.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.event.PayEvent;
import cc.sylerel.framework.plugin.ImplPublicPayPlugin;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.checkOrderId;
import cc.sylerel.framework.utils.x;
import cc.sylerel.openapi.AkSDK;

import java.util.HashMap;
import java.util.Map;

/*
    支付提示框的控制器类
 */
public class PayTipsDialogController implements View.OnClickListener {

    /** 支付提示框 */
    private PayTipsDialog mPayTipsDialog = null;

    /** 是否显示提示框，1 为显示（默认） */
    private int isShowFlag = 1;

    private static final PayTipsDialogController sInstance = new PayTipsDialogController();

    // 重新发起支付时的支付类型
    public static String sCurrPayType = "";

    private PayTipsDialogController(){

    }

    /**
     * Any value other than 1 makes show skip the dialog.
     */
    public void setShowFlag(int flag){
        isShowFlag = flag;
    }

    public static PayTipsDialogController getInstance(){
        return sInstance;
    }

    public void show(){
        if (isShowFlag == 1){
            // No null check here, so with the flag at 1 init must have run since the last dismiss.
            mPayTipsDialog.show();
        } else {
            // When the dialog is suppressed, the order id stored in NativePayDialogController is
            // cleared instead.
            NativePayDialogController.getInstance().setCurrentWeiXinOrderId("");
        }
    }

    public void dismiss(){
        if(mPayTipsDialog != null){
            mPayTipsDialog.dismiss();
        }
        // Cleared even when already null, so the next show needs a fresh init.
        mPayTipsDialog = null;
    }

    public void init(final Activity context, AkPayParam payParam, String payType, String payName) {
        // These three values are reused by every click; payType must be non-null because it is
        // compared with equals below.
        mPayParam = payParam;
        mPayType = payType;
        mPayName = payName;
        View tipsContentView = View.inflate(context, ResourcesUtil.getLayoutId(context, "dkm_layout_recharge_tips"), null);
        // View ids are resolved by resource name and kept in fields because onClick matches clicks
        // against them.
        resOtherPayId = ResourcesUtil.getViewID(context, "tv_recharge_center_fail_otherpay");
        tipsContentView.findViewById(resOtherPayId).setOnClickListener(this);
        resFinishPayId = ResourcesUtil.getViewID(context, "tv_recharge_center_fail_finishpay");
        tipsContentView.findViewById(resFinishPayId).setOnClickListener(this);

        resdescPayId = ResourcesUtil.getViewID(context, "tv_recharge_center_desc");
        tv_descPay = tipsContentView.findViewById(resdescPayId);

        // For this pay type the retry link gets no click listener, so only the other buttons
        // respond.
        if(mPayType.equals("alipaywapplus")){
            // 该支付方式隐藏提示信息和重新支付入口
            tipsContentView.findViewById(ResourcesUtil.getViewID(context, "msg")).setVisibility(View.INVISIBLE);
            tv_descPay.setVisibility(View.INVISIBLE);
        } else {
            tv_descPay.setOnClickListener(this);
        }
        // The underline is applied even when the link is hidden.
        tv_descPay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置字体的下划线
        tv_descPay.getPaint().setAntiAlias(true); // 设置抗锯齿

        mPayTipsDialog = new PayTipsDialog(context);
        mPayTipsDialog.setContentView(tipsContentView);
        closeIconId = ResourcesUtil.getViewID(context, "close_icon");
        tipsContentView.findViewById(closeIconId).setOnClickListener(this);
    }

    private AkPayParam mPayParam;
    private String mPayName;
    private String mPayType;
    private int closeIconId;
    private int resOtherPayId;
    private int resFinishPayId;
    private TextView tv_descPay;
    private int resdescPayId;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == resOtherPayId) {
            // 其它支付方法
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("ext2", mPayType);
            PayEvent.upload("pay_reminder_other", eventValues);
            dismiss();
            ImplPublicPayPlugin.sTipsNextPayNow = 1;
            // The order is registered with the current parameters and status checking starts at
            // once.
            checkOrderId.addOrderId(x.app(), mPayParam.getOrderID(), mPayParam);
            checkOrderId.checkState();
        } else if (id == resFinishPayId) {
            // 支付完毕
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("ext2", mPayType);
            PayEvent.upload("pay_reminder_finish", eventValues);
            dismiss();
            ImplPublicPayPlugin.sTipsPayNow = 1;
            checkOrderId.addOrderId(x.app(), mPayParam.getOrderID(), mPayParam);
            checkOrderId.checkState();
            // Unlike the other-method branch, confirming also clears the stored order id.
            NativePayDialogController.getInstance().setCurrentWeiXinOrderId("");
        } else if (id == resdescPayId) {
            // 重新发起支付
            NativePayDialogController.sNowPayName = mPayName;
            final NativePayDialogController dialogController = NativePayDialogController.getInstance();
            // Pay names containing this text restart through NativePayDialogController and clear
            // sCurrPayType; other names go back through AkSDK.pay with sCurrPayType set to the
            // type being retried.
            if(NativePayDialogController.sNowPayName.contains("微信")){
                sCurrPayType = "";
                String weiXinOrderId = dialogController.getCurrentWeiXinOrderId();
                if(TextUtils.isEmpty(weiXinOrderId)){ // 非查询的支付状态
                    dialogController.startPay(dialogController.getPayType());
                } else { // 查询的支付状态
                    // 更新支付的订单，如果是微信的话
                    dialogController.getPayParam().setOrderID(weiXinOrderId);
                    dialogController.startPay(dialogController.getPayType(), dialogController.getPayParam());
                }
            }else {
                sCurrPayType = mPayType;
                AkSDK.getInstance().pay(mPayParam);
            }
        } else if (id == closeIconId) {
            // 关闭
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("ext2", mPayType);
            PayEvent.upload("pay_reminder_close", eventValues);
            dismiss();
        }
    }

    public String getPayName (){
        return mPayName;
    }
}
