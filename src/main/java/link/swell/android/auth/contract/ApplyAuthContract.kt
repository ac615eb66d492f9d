/*
 * Declares the requests and result callbacks for proof-based and face-to-face authentication. Each
 * Presenter method takes the same inputs as the AuthModel call of the same name, minus the
 * observer. The View receives the matching data objects or plain completion signals.
 */
package link.swell.android.auth.contract

import java.io.File

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.ApplyInfo
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.ConfirmingInfo
import link.swell.android.bean.IfAutoAuthentic

class ApplyAuthContract {

    interface Presenter : BasePresenter {
        fun applyAuth(vid: String)
        fun getProofAuthAuditInfo(vid: String)
        /**
         * AuthModel.applyProofAuth sends the file as the proofImgFile part, with vid and
         * buyChannel as text parts.
         */
        fun applyProofAuth(vid: String,buyChannel:String, file: File)
        fun getFaceToFaceAuthConfirmingInfo(vid: String)
        /**
         * In AuthModel's agree and reject calls, an empty vid or an id of 0 is left out of the
         * request.
         */
        fun agreeProofAuth(vid: String,id:Long)
        fun rejectProofAuth(vid: String,id:Long)
        fun getProofAuthApplyMsgInfo(id: Long)
        fun getFaceToFaceApplyInfo(vid: String)
    }

    interface View : BaseView {

        fun authApplied(data: IfAutoAuthentic)
        fun showProofAuthAuditInfo(confirmingInfo: ConfirmingInfo)
        fun showFaceToFaceAuthConfirmingInfo(confirmingInfo: ConfirmingInfo)
        fun proofAuthApplied()
        fun agreed()
        fun rejected()
        fun showProofAuthApplyMsgInfo(applyMsgInfo: ApplyMsgInfo)
        fun showFaceToFaceApplyInfo(applyInfo: ApplyInfo)

    }
}
