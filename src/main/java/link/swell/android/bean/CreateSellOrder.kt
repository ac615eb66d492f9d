/*
 * Sell-order request fields; all five properties are required, having no defaults.
 */
package link.swell.android.bean

data class CreateSellOrder (
    var auctionProdId: Long,

    var skuId: Long,

    var price: Float,

    var quantity: Int,

    var addressId: Long
    )
