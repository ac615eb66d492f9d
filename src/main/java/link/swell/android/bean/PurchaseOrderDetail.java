/*
 * Full purchase order: status and times, prices with currency, logistics, payment and refund
 * records, and flags for which payment rows to show.
 */
package link.swell.android.bean;

import java.util.List;

public class PurchaseOrderDetail {
    public int productTotalNum;
    public long orderId;
    public int orderStatus;
    /**
     * Timestamps here are long values, unlike the string times in PurchaseOrder.
     */
    public long receiveTime;
    public long createTime;
    public String priceCurrencySymbol;
    public long closeTime;
    public String nameEng;
    public String expressNo;
    public String orderNo;
    public String skcPictureUrl;
    public String skuSize;
    public String payPrice;
    public long platformDeliveryTime;
    /**
     * Carries the recipient address through its Address fields, plus express and status data.
     */
    public BuyerOrderLogistics buyerOrderLogistics;
    public String deliveryPrice;
    public String orderDetailDesc;
    public String orderDesc;
    public String downPaymentPrice;
    /**
     * Payments and refunds are kept as separate lists of their own record types.
     */
    public List<PayRecordInfo> payRecordList;
    public String finalPaymentPrice;
    public String auctionProdEndTime;
    public String finalPaymentStatusStr;
    public String productTotalPrice;
    public List<RefundRecordInfo> refundRecordVOList;
    public String orderStatusStr;
    public Long countDownTime;//倒计时间
    public String orderStatusSubStr;
    /**
     * The two flags decide whether the down payment and the final payment are shown, separately
     * from their status strings.
     */
    public boolean showDownPayment;
    public boolean showFinalPayment;
    public long authenticTime;
    public long receivePlatformTime;
    public String downPaymentStatusStr;

}
