/*
 * Groups one auction product's SKU size options with its currency symbol, picture, minimum bid and
 * an SKU id.
 */
package link.swell.android.bean;

import java.util.List;

public class SkcSizeInfo {
    public Long auctionProId;
    public String priceCurrencySymbol;
    public String pictureUrl;
    public List<SkuSize> productSkuVOList;
    public String minBidPrice;
    public Long skuId;
}
