/*
 * A plain Dialog owned by the given Activity that adds no behaviour of its own.
 */
package cc.sylerel.framework.dialog;

import android.app.Activity;
import android.app.Dialog;

/** 支付提示框，内容由 PayTipsDialogController 填充 */
public class PayTipsDialog extends Dialog {

    public PayTipsDialog(Activity activity) {
        super(activity);
    }
}
