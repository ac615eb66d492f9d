/*
 * Holds one product's Chinese and English names, brand, min and max prices as text, currency and
 * optional picture URLs.
 */
package link.swell.android.bean

data class ProdInfo(
    val skcId: Long,
    val prodName: String,
    val prodNameEng: String,
    val brandName: String,
    val minPrice: String?,
    val maxPrice: String?,
    val currency: String,
    val pictureUrls: List<String>?
)
