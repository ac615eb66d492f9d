package link.swell.android.bean

/**
 * 订单的物流信息
 */
class ExpressInfo(
        val deliveryCompany: Int,
        val deliveryCompanyStr: String,
        val price: Int

)
