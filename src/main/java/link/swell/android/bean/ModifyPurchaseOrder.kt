/*
 * Carries an order number, new product price and optional shipping address.
 */
package link.swell.android.bean

data class ModifyPurchaseOrder(
    var orderNo: String,
    var productPrice: Float,
    val shippingAddressId: Long?
) {
}
