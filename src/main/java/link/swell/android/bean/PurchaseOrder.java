/*
 * One row of the purchase order list: ids, status and its strings, picture and size, and totals.
 */
package link.swell.android.bean;

public class PurchaseOrder {
    public long orderId;//订单id
    public String orderNo;//订单号
    public String nameEng;
    public int orderStatus;
    public String expressNo;
    /**
     * Times in this class are strings, while PurchaseOrderDetail keeps most of them as long
     * values.
     */
    public String auctionProdEndTime;
    public String skcPictureUrl;
    public String skuSize;//尺寸
    public String orderDesc;
    public String platformDeliveryTime;
    public String receivePlatformTime;
    public String productTotalPrice;
    public String productTotalNum;
    public String orderStatusStr;
    /**
     * Nullable, so it may be absent rather than zero.
     */
    public Long countDownTime;//倒计时间
    public String orderStatusSubStr;
}
