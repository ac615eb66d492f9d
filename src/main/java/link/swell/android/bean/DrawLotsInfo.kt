package link.swell.android.bean

/**
 * 抽签
 */
data class DrawLotsInfo(
    /**
     * 抽签ID
     */
    val sellLotteryId: Int,

    /**
     * 图片
     */
    val pictureUrl: String,

    /**
     * 商品名称
     */
    val prodName: String,

    // 币种
    val currency: String,

    /**
     * 最小价格
     */
    val minPrice: String?,

    /**
     * 最大价格
     */
    val maxPrice: String?,

    /**
     * 店铺名
     */
    val shopName: String,

    /**
     * 店铺头像
     */
    val shopLogoUrl: String,

    /**
     * 开奖时间
     */
    val drawTime: String,

    /**
     * 配额数量
     */
    val quotaCount: Int,
    /**
     * 开奖状态
     */
    var status: Int
)
