/*
 * Forwards each presenter call to the AuthModel singleton with an anonymous BaseObserver and, on
 * success, hands the result to the matching callback on the view. Five of the eight calls decode a
 * typed body and drop it silently when it is null. The other three (applyProofAuth,
 * agreeProofAuth, rejectProofAuth) use BaseObserver<Any> and notify the view without a payload.
 * Only onSuccess is overridden, so this class never reports a failure to the view; failures get
 * whatever BaseObserver does by default.
 */
package link.swell.android.auth.presenter

import android.content.Context

import java.io.File

import link.swell.android.auth.contract.ApplyAuthContract
import link.swell.android.auth.model.AuthModel
import link.swell.android.bean.ApplyInfo
import link.swell.android.bean.ApplyMsgInfo
import link.swell.android.bean.ConfirmingInfo
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.http.BaseObserver

class ApplyAuthPresenter constructor(
    val mContext: Context,
    val mView: ApplyAuthContract.View
) : ApplyAuthContract.Presenter {


    /**
     * This call and getProofAuthAuditInfo both decode a ConfirmingInfo but report it through
     * different view callbacks, which is how the view tells the two sources apart.
     */
    override fun getFaceToFaceAuthConfirmingInfo(vid: String) {
        AuthModel.getInstance().getFaceToFaceAuthConfirmingInfo(vid, object : BaseObserver<ConfirmingInfo>() {
            override fun onSuccess(info: ConfirmingInfo?) {
                info?.let {
                    mView.showFaceToFaceAuthConfirmingInfo(it)
                }
            }
        })
    }

    override fun getProofAuthAuditInfo(vid: String) {
        AuthModel.getInstance().getProofAuthAuditInfo(vid, object : BaseObserver<ConfirmingInfo>() {
            override fun onSuccess(info: ConfirmingInfo?) {
                info?.let {
                    mView.showProofAuthAuditInfo(it)
                }
            }
        })
    }

    override fun getFaceToFaceApplyInfo(vid: String) {
        AuthModel.getInstance().getFaceToFaceApplyInfo(vid, object : BaseObserver<ApplyInfo>() {
            override fun onSuccess(t: ApplyInfo?) {
                t?.let {
                    mView.showFaceToFaceApplyInfo(it)
                }
            }
        })
    }

    /**
     * The IfAutoAuthentic result goes straight to authApplied; the presenter does not inspect it.
     */
    override fun applyAuth(vid: String) {
        AuthModel.getInstance().applyAuth(vid, object : BaseObserver<IfAutoAuthentic>() {
            override fun onSuccess(t: IfAutoAuthentic?) {
                t?.let {
                    mView.authApplied(it)
                }
            }
        })
    }

    /**
     * The file goes to the model in one call together with vid and buyChannel.
     */
    override fun applyProofAuth(vid: String, buyChannel: String, file: File) {
        AuthModel.getInstance().applyProofAuth(vid, buyChannel, file, object : BaseObserver<Any>() {
            // t is ignored: a null or any other body still counts as success and calls
            // proofAuthApplied.
            override fun onSuccess(t: Any?) {
                mView.proofAuthApplied()
            }
        })
    }

    override fun getProofAuthApplyMsgInfo(msgId: Long) {
        AuthModel.getInstance().getProofAuthApplyMsgInfo(msgId, object : BaseObserver<ApplyMsgInfo>() {
            override fun onSuccess(t: ApplyMsgInfo?) {
                t?.let {
                    mView.showProofAuthApplyMsgInfo(it)
                }
            }
        })
    }

    /**
     * id goes to the model alongside vid; success calls agreed with no data, and rejectProofAuth
     * below does the same with rejected.
     */
    override fun agreeProofAuth(vid: String, id: Long) {
        AuthModel.getInstance().agreeProofAuth(vid, id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.agreed()
            }
        })
    }

    override fun rejectProofAuth(vid: String, id: Long) {
        AuthModel.getInstance().rejectProofAuth(vid, id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.rejected()
            }
        })
    }

}
