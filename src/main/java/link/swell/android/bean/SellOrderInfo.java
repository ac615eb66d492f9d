/*
 * One sell order row: product, price and fee strings, status and the deadlines for deposit and
 * delivery.
 */
package link.swell.android.bean;

public class SellOrderInfo {
    public String prodUrl;
    public long auctionProdId;
    public String price;
    public String fee;
    public long auctionEndTime;
    public String currencySymbol;
    public long orderId;
    public String prodName;
    public String prodQuantity;
    public int status;
    public long depositOverTime;// 保证金交纳截至时间
    public long deliveryOverTime;//发货/配货截至时间
    public String expressNo;
    public String size;
    public String feeDesc;
}
