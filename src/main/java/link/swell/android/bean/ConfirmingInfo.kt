package link.swell.android.bean

/**
 * Authentication or confirming-stage info. applyTime is a string while expireTime is a nullable
 * number, so the two are formatted differently.
 */
data class ConfirmingInfo(
        val applyTime: String?,//申请鉴定时间
        val expireTime: Long?,//鉴定预计完成时间
        val holderAuthId: String,//认证印
        val applyAuthId: String,//鉴定鉴定印
        val servicePhone: String,//客服电话
        val email: String,//商家邮箱
        val wechatId: String//客服客服微信号
)
