package link.swell.android.bean

import java.io.Serializable

/**
 * 申请信息
 */
data class ApplyMsgInfo(
    val vid: String,
    val prodName: String,   // 商品名称
    val applyAuthId: String,
    val applyTime: String,  // 申请时间
    val proofUrl: String,
    val buyChannel: String  // 购买渠道
): Serializable
