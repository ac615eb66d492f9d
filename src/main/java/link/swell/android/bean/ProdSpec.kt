/*
 * Describes one size variant with its price and three separate usable quantities.
 */
package link.swell.android.bean

data class ProdSpec(
    val skuId: Long,
    val size: String,
    val price: String?,
    val storeUseableAmount: Int,
    val mineUseableAmount: Int,
    val brandappUsableAmount: Int
)
