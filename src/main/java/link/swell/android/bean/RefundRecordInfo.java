/*
 * One refund record: coded types and status, amount, currency, reason and creation time.
 */
package link.swell.android.bean;

public class RefundRecordInfo {
    public int payType;
    public String payTypeStr;
    public String refundFee;
    public String priceCurrencySymbol;
    public String refundReason;
    public int refundStatus;
    public int bizPayType;
    public String bizPayTypeStr;
    public long createTime;
    public int id;
}
