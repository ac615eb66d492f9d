/*
 * Declares the requests and callbacks for the newer authentication flow: exclusive content,
 * applying, cover upload, face-to-face agree and reject, and looking up by message id.
 * updateCoverSuccess hands back the cover URL as a String, which matches the String result of
 * AuthModel's cover uploads.
 */
package link.swell.android.auth.contract

import java.io.File

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AuthDetail
import link.swell.android.bean.ExclusiveInfo
import link.swell.android.bean.FaceApplyMsgInfo
import link.swell.android.bean.IfAutoAuthentic

interface NewAuthContract {

    interface Presenter : BasePresenter {
        fun getExclusiveContent(vid: String)
        fun applyAuth(vid: String)
        fun updateCover(file: File, authenticHistoryId: Long?)
        /**
         * In AuthModel.agreeFaceToFaceAuth, a non-zero id is sent alone, and vid is used only when
         * id is 0.
         */
        fun agreeFaceToFaceAuth(vid: String, id: Long)
        fun rejectFaceToFaceAuth(vid: String, id: Long)
        fun getVidByMsgId(id: Long)
        fun getAuthDetail(vid: String)
    }

    interface View : BaseView {

        fun showExclusiveContent(exclusiveInfo: ExclusiveInfo)
        fun authApplied(applyAuthenticResponse: IfAutoAuthentic)
        fun updateCoverSuccess(coverUrl: String)
        fun agreed()
        fun rejected()
        fun showApplyInfoAndNext(faceToFaceApplyInfo: FaceApplyMsgInfo)
        fun showAuthDetail(authDetail: AuthDetail)
    }
}
