/*
 * Result of placing an order: its id, status code and order number.
 */
package link.swell.android.bean;

public class BuyOrder {
    public long orderId;
    public int orderStatus;
    /**
     * 订单号码
     */
    public String orderNo;
}
