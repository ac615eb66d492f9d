/*
 * Summary of a buyer's order, holding its identifiers, merchant, order type and status codes,
 * prices as strings with a currency symbol, nullable expiry times and the list of ordered
 * products.
 */
package link.swell.android.bean

/**
 * A plain class rather than a data class, so equals and toString keep the default identity
 * behaviour.
 */
class BuyOrderInfo(
        val orderNo: String,//订单号
        val orderId: Long,
        val businessNo: String,//商家号，如等于0则表示平台
        val merchantName: String,//商家名称
        val orderType: Int,//1:现货订单；2:期货订单
        val orderStatus: Int,//0：待付款；1：部分付款；2：部分发货；3：部分收货；4：待发货；5：已发货;6：待收货；7：已收货；8：确认中；9：取消订单；10：错误订单；11：完成订单；12：已删除
        val orderStatusStr: String,//订单状态值
        val productTotalNum: Int,//商品总数
        val payPrice: String,//总价格（含运费)
        val deliveryPrice: String,//运费
        val priceCurrencySymbol: String,//USD..币种
        val receiveType: Int,//0 自提；1 物流
        val finalPaymentExpiryTime: Long?,//现货从下单到最后一次支付的过期时间，到达这个时间订单自动取消。期货也在下单之后
        val receiveTimeExpiryTime:Long?,
        val buyerOrderItemV2VOList: List<OrderProdInfo>
)
