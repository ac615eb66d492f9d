package link.swell.android.bean

import java.io.Serializable

/**
 * 申请人信息
 */
data class ApplicantInfo(val authType: Int, val authId: String, val applyTime: String, val proofUrl: String, val buyChannel: String) : Serializable
