/*
 * Routes the view's requests to the AuthModel singleton, plus NfcModel for the chip detail, and
 * forwards non-null results to view callbacks. The three BaseObserver<Any> calls (updateCover
 * excluded) notify the view on any success regardless of body. getVidByMsgId is the only request
 * that overrides the failure paths: it closes the global LoadingDialog on both onError and
 * onFailure, while its success path leaves the dialog alone. getVidByMsgId and getExclusiveContent
 * build their observers with false, unlike the other calls here.
 */
package link.swell.android.auth.presenter

import android.content.Context

import java.io.File

import link.swell.android.auth.contract.NewAuthContract
import link.swell.android.auth.model.AuthModel
import link.swell.android.bean.AuthDetail
import link.swell.android.bean.ExclusiveInfo
import link.swell.android.bean.FaceApplyMsgInfo
import link.swell.android.bean.IfAutoAuthentic
import link.swell.android.home.model.NfcModel
import link.swell.android.http.ApiException
import link.swell.android.http.BaseObserver
import link.swell.android.widget.dialog.LoadingDialog

class NewAuthPresenter constructor(
    private val mContext: Context,
    private val mView: NewAuthContract.View
) : NewAuthContract.Presenter {

    /**
     * The model takes authenticHistoryId first and the file second, the reverse of this method's
     * parameters; a null id is passed through unchanged. The returned String reaches
     * updateCoverSuccess only when non-null.
     */
    override fun updateCover(file: File, authenticHistoryId: Long?) {
        AuthModel.getInstance().updateAuthCoverMultipart(authenticHistoryId, file, object : BaseObserver<String>() {
            override fun onSuccess(t: String?) {
                t?.let { mView.updateCoverSuccess(it) }
            }
        })
    }

    override fun applyAuth(vid: String) {
        AuthModel.getInstance().applyAuth(vid, object : BaseObserver<IfAutoAuthentic>() {
            override fun onSuccess(t: IfAutoAuthentic?) {
                t?.let {
                    mView.authApplied(it)
                }
            }
        })
    }

    override fun getVidByMsgId(msgId: Long) {
        // Despite the method name, this fetches a FaceApplyMsgInfo by msgId and passes the whole
        // object to showApplyInfoAndNext.
        AuthModel.getInstance().getFaceToFaceAuthApplyMsgInfo(msgId, object : BaseObserver<FaceApplyMsgInfo>(false) {
            override fun onSuccess(t: FaceApplyMsgInfo?) {
                t?.let {
                    mView.showApplyInfoAndNext(it)
                }
            }

            override fun onError(e: Throwable) {
                // Both failure overrides call super first so BaseObserver's own handling still
                // runs, and then dismiss the dialog.
                super.onError(e)
                LoadingDialog.dismissLoadingDialog()
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                LoadingDialog.dismissLoadingDialog()
            }
        })
    }

    override fun getAuthDetail(vid: String) {
        // The auth detail comes from NfcModel.authChip, not from AuthModel.
        NfcModel.getInstant().authChip(vid, object : BaseObserver<AuthDetail>() {
            override fun onSuccess(t: AuthDetail?) {
                t?.let {
                    mView.showAuthDetail(it)
                }
            }
        })
    }

    override fun agreeFaceToFaceAuth(vid: String, id: Long) {
        AuthModel.getInstance().agreeFaceToFaceAuth(vid, id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.agreed()
            }
        })
    }

    override fun rejectFaceToFaceAuth(vid: String, id: Long) {
        AuthModel.getInstance().rejectFaceToFaceAuth(vid, id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.rejected()
            }
        })
    }

    override fun getExclusiveContent(vid: String) {
        AuthModel.getInstance().getExclusiveContent(vid, object : BaseObserver<ExclusiveInfo>(false) {
            override fun onSuccess(t: ExclusiveInfo?) {
                t?.let {
                    mView.showExclusiveContent(it)
                }
            }
        })
    }
}
