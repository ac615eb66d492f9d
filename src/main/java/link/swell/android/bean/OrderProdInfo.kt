/*
 * Describes one product line of an order, keeping money fields as strings.
 */
package link.swell.android.bean

/**
 * The picture list may be null, so callers must check first.
 */
class OrderProdInfo(
    val id: Int,
    val orderNo: String,
    val orderId: Int,
    val prodQuantity: Int,
    val prodTotalFee: String,
    val skuSize: String,
    val prodPrice: String,
    val priceCurrencySymbol: String,
    val prodNameEng: String,
    val skuId: Long,
    val skcPictureUrlList: List<String>?
) {
}
