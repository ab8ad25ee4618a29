/*
 * addOrderId stores one key per order in the private "pending_orders" preferences, and checkState
 * asks SdkServer about every stored key, removing the paid ones in a single batch.
 */
package cc.sylerel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import cc.sylerel.framework.bean.AkPayParam;
import cc.sylerel.framework.utils.x;
import cc.sylerel.server.SdkServer;

/** 待确认的订单：保存在 pending_orders 中，查询到已支付后移除 */
public class checkOrderId {

    private static SharedPreferences orders(Context context) {
        return context.getSharedPreferences("pending_orders", Context.MODE_PRIVATE);
    }

    public static void addOrderId(Context context, String orderId, AkPayParam payParam) {
        // The key is orderId while the stored value is the parameter's order id; checkState only
        // looks at keys, and adding the same key again overwrites it.
        orders(context).edit().putString(orderId, payParam.getOrderID()).apply();
    }

    public static void checkState() {
        // Uses the Application held by x, so x.init must have run first, as AkSDK.init does.
        SharedPreferences pending = orders(x.app());
        SharedPreferences.Editor paid = pending.edit();
        // Removals are gathered in the editor and take effect only at apply, after the loop.
        for (String orderId : pending.getAll().keySet()) {
            if (SdkServer.isPaid(orderId)) {
                paid.remove(orderId);
            }
        }
        paid.apply();
    }
}
