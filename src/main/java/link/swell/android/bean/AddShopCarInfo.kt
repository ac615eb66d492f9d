/*
 * Cart-add request fields; appId defaults to 1 when omitted.
 */
package link.swell.android.bean

data class AddShopCarInfo(val merchantId: Long, val skuId: Long, val skuNum: Int, val shopType: Int, val appId: Int = 1)
