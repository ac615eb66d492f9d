package link.swell.android.bean;

/**
 * Times are longs; money values are strings shown with currencySymbol.
 */
public class SellOrderDetail {
    public int status;//物流状态
    public Consignee consignee;//买家信息
    public String estimatedEarning;//收益金额
    public long depositOverTime;// 保证金交纳截至时间
    public long settlementTime;// 结算时间
    public String orderNo;//订单号
    public long platformDeliveryTime;//发货时间
    public String statusInfo;//订单描述
    public long createTime;//创建时间
    public String currencySymbol;//货币符号
    public String serviceChargeRatio;//服务费费率
    public String expressNo;//快递号
    public long dealTime;//成交时间
    public String deposit;//保证金
    public long closeTime;//成交截至时间
    public String serviceCharge;//服务费
    public Product product;
    public long platformReceivingTime;//平台收货时间
    public long deliveryTime;//发货截至时间
    public long deliveryOverTime;//发货/配货截至时间

}
