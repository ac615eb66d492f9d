/*
 * Carries one draw-lots product with its quota, draw and end times, chosen spec and flags.
 */
package link.swell.android.bean

/**
 * Only status is var, so callers may change it after construction.
 */
data class DrawLotsProdDetail(
        val prodInfo: ProdDetail,
        val sellLotteryId: Int,
        val quotaCount: Int,
        val drawTime: String,
        val drawTimestamp: Long,
        val endTime: String,
        val endTimestamp: Long,
        val skuId: Long,
        val price: String,
        val size: String,
        val isJoin: Boolean,
        val isBingo: Boolean,
        val isPlaceOrder: Boolean,
        var status: Int)
