package link.swell.android.bean

/**
 * 审核信息
 */
data class AuthMsgInfo(
    val agreeTxt: String,
    val cochainTxt: String,
    val noticeTxt: String,
    val rejectTxt: String,
    val explainTxt: String,
    val statusTxt: String,  // 审查状态
    val authTxt: String
)
