package link.swell.android.bean

/**
 * Order detail response for the buyer. Money fields stay as strings, so totals are never rounded
 * on the device. orderStatus codes run 0 to 12 and orderStatusStr is the display text for the same
 * state. Nullable times are epoch values, and platformDeliveryTime and receiveTime use 0 until
 * delivery or receipt is complete.
 */
class BuyOrderDetail(
        val orderNo: String,//订单号
        val orderId: Int,
        val businessNo: String,//商家号，如等于0则表示平台
        val merchantName: String,//商家名称
        val orderType: Int,//1:现货订单；2:期货订单
        val orderStatus: Int,//0：待付款；1：部分付款；2：部分发货；3：部分收货；4：待发货；5：已发货;6：待收货；7：已收货；8：确认中；9：取消订单；10：错误订单；11：完成订单；12：已删除
        val orderStatusStr: String,//订单状态
        val productTotalNum: Int,//商品总数
        val payPrice: String,//总价格（含运费)
        val deliveryPrice: String,//运费
        val priceCurrencySymbol: String,//USD..币种
        val receiveType: Int,//0 自提；1 物流
        val orderDesc: String,//描述
        val finalPaymentExpiryTime: Long?,//现货从下单到最后一次支付的过期时间，到达这个时间订单自动取消。期货也在下单之后
        val receiveTimeExpiryTime: Long?,//最后一次支付后，平台出货时间+L7D。即用户最晚的确认收货时间
        val platformDeliveryTime: Long?,//发货时间，如果全部发货完成则为第一批货发货时间，否则为0
        val receiveTime: Long?,//订单全部收货成功，客户收货时间，否则为0
        val closeTime: Long?,//订单关闭时间
        val createTime: Long?,//订单下单时间
        val authenticTime: Long?,//订单鉴定完成时间
        val buyerOrderItemV2VOList: List<OrderProdInfo>,//订单详情
        val buyerOrderDetailLogisticsVO: OrderLogisticsInfo,//物流
        val payRecordVOList: List<PayRecordInfo>,//支付流水
        val refundRecordVOList: List<RefundRecordInfo>//退款流水
)
