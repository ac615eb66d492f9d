/*
 * Data for bidding on one auction item: the item's prices, the shipping address, pictures and past
 * bids.
 */
package link.swell.android.bean;

import java.util.List;

public class AuctionPurchaseInfo {
    public Long auctionProdId;
    public Long skuId;
    /**
     * 内部编号
     */
    public String businessNo;
    /**
     * 尺寸
     */
    public String size;
    /**
     * 最大竞拍价
     */
    public String maxBidPrice;
    /**
     * 最小竞拍价
     */
    public String minBidPrice;
    /**
     * 竞拍平均价
     */
    public String avgBidPrice;
    /**
     * 最小价格货币符号
     */
    public String priceCurrencySymbol;
    /**
     * Reuses Address, so the shipping details carry the same id, name and region fields.
     */
    public Address shippingAddress;
    public List<String> pictureUrlList;
    public List<BidRecords> buyerBidVOList;
    /**
     * Kept as a string, like the other prices here, with the currency symbol sent separately.
     */
    public String mineBidPrice;
}
