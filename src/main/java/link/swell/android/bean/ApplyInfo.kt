package link.swell.android.bean

/**
 * 申请信息
 */
data class ApplyInfo(
        val holderAuthId: String,
        val brandName: String,
        val prodNameEng: String
)
