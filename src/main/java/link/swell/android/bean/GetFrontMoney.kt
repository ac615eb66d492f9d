/*
 * Holds price, quantity, down-pay type and order number for one order.
 */
package link.swell.android.bean

data class GetFrontMoney(
    val productPrice: Float,
    val productNum: Int,           // 商品数量
    val downPayType: Int,
    val orderNo: String
)
