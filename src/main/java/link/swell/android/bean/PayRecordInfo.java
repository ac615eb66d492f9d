/*
 * One payment record: coded types and status, each with a display string, plus amount, currency
 * and times.
 */
package link.swell.android.bean;

public class PayRecordInfo {
    public int payType;
    public String payTypeStr;
    public String payFee;
    public String priceCurrencySymbol;
    public int bizPayType;
    public String bizPayTypeStr;
    public int status;
    public String statusStr;
    public int id;
    public long createTime;
    public String orderNo;
    public long updateTime;

}
