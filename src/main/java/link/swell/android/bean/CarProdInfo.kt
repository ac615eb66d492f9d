/*
 * One shopping-cart entry for a SKU, marked Serializable so instances can be written out with Java
 * serialization.
 */
package link.swell.android.bean

import java.io.Serializable

/**
 * skuNum, isSelect and isSelected are var, so they change in place; the trailing fields take their
 * defaults when omitted.
 */
class CarProdInfo(
    val cartId: Long,//购物车主键
    val skuSize: String,//尺寸
    val skuId: Long,//SKU ID
    val prodNameEng: String,//名称
    val skcPictureUrl: String?,//图片
    val skuPrice: String?,//现货的售价
    val skuPriceCurrencySymbol: String,
    var skuNum: Int,
    val cartProductDes: String? = null,

    var isSelect: Boolean = true,
    val isValid: Boolean = true,
    var isSelected: Boolean = false,
    val skcId: Long? = null,
) : Serializable
