/*
 * Two static click counters for tips-dialog buttons; the tests expect one click to raise a counter
 * from 0 to 1.
 */
package cc.sylerel.framework.plugin;

public class ImplPublicPayPlugin {

    /** 提示框中点了“支付完毕” */
    public static int sTipsPayNow = 0;
    /** 提示框中点了“其它支付方式” */
    public static int sTipsNextPayNow = 0;
}
