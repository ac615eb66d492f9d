/*
 * Purchase-order request fields; only businessNo, skuId, shippingAddressId and productPrice lack
 * defaults, so callers must supply them.
 */
package link.swell.android.bean

data class CreatePurchaseOrder(

    var businessNo: String,

    var skuId: Long,

    var shippingAddressId: Long,

    var orderType:Int = 0,

    var productTotalNum: Int = 1,

    var productPrice: Float,

    var orderPlatform: Int = 1,

    var remark: String = "",


)
