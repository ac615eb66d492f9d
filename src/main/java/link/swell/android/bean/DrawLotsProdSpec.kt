/*
 * Describes one size spec of a draw-lots product; price may be null.
 */
package link.swell.android.bean

data class DrawLotsProdSpec(
        // 规格的商品id
        val skuId: Long,
        // 规格大小
        val size: String,
        // 价格
        val price: String?,
        // 限量
        val quota: Int)
