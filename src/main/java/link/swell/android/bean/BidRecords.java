/*
 * One bid: bidder name and picture, price string, currency symbol and bid time.
 */
package link.swell.android.bean;

public class BidRecords  {
    public String nickName;
    public String portraitUrl;
    public String price;
    public String priceCurrencySymbol;
    public long bidTime;
}
