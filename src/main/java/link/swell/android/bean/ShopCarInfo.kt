/*
 * Serializable cart group for one merchant, with shop details, delivery choices that have
 * defaults, and its mutable product list.
 */
package link.swell.android.bean

import java.io.Serializable

class ShopCarInfo(
    val shopName: String,
    val shopType: Int,
    val merchantId: Long,
    val distributionType: Int,
    var receiveType: Int = 1,
    var expressFee: Int = 0, //运费
    var expressCompany: String = "", //物流公司
    val cartProductVOList: MutableList<CarProdInfo>
) : Serializable
