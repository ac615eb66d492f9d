/*
 * Deposit entry for one auction item with its settlement status code.
 */
package link.swell.android.bean;

public class BailInfo {
    public String prodNameEng;
    public String prodName;
    public String pictureUrl;
    public int skcId;
    public long auctionId;
    public int settlementStatus;
}
