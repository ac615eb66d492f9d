/*
 * Order-creation parameters: nullable cart IDs and merchant, shop-type and SKU fields, with
 * orderPlatform and appId defaulting to 1.
 */
package link.swell.android.bean

class CreateOrder(
    val receiveType: Int,
    val shippingAddressId: Long,//地址ID
    val remark: String,//备注

    val cartIdList: LongArray?,

    val merchantId: Long? = null,//商户id
    val shopType: Int? = null,
    val skuId: Long? = null,
    val skuNum: Int? = null,
    val orderPlatform:Int = 1,
    val appId:Int = 1,

    )
