/*
 * Data for selling into an auction: bid summary, the seller's price, fees and deposit, and the
 * recipient details.
 */
package link.swell.android.bean;

import java.util.List;

public class AuctionSellInfo {
    public String pictureUrl;
    public String maxBidPrice;
    public String avgBidPrice;
    public String priceCurrencySymbol;
    public String size;
    public Long addressId;
    public String address;
    public String consigneeName;
    public String mobile;
    public String deposit;
    public String serviceCharge;
    public Consignee consignee;
    /**
     * Plain flag that tells whether a deposit has to be paid before selling.
     */
    public boolean needPayDeposit;
    public String mySellPrice;
    public String prodQuantity;
    public List<BidRecords> bidRecords;
}
