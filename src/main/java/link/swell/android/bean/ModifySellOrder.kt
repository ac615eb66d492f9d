/*
 * Holds an order id with its new price, quantity and optional address.
 */
package link.swell.android.bean

data class ModifySellOrder(
    var orderId: Long,
    var price: Float,
    var quantity: Int,
    var addressId: Long?
) {

}
