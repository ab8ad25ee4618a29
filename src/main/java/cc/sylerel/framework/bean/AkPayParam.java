/*
 * Carries the order id of one payment from the game into the pay flow.
 */
package cc.sylerel.framework.bean;

public class AkPayParam {

    private String orderID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
