/*
 * Checks an NFC chip's authenticity by sending its vid through NfcModel and reports either
 * authSuccess or authFailure to the view. The identify dialog is dismissed in the finish hook,
 * whatever the outcome.
 */
package link.swell.android.home.presenter

import android.content.Context

import link.swell.android.bean.AuthDetail
import link.swell.android.home.contract.HomeContract
import link.swell.android.home.model.NfcModel
import link.swell.android.http.ApiException
import link.swell.android.http.BaseObserver
import link.swell.android.widget.dialog.IdentifyDialog

class HomePresenter(private val mContext: Context, private val mView: HomeContract.View) :
    HomeContract.Presenter {

    override fun authChip(vid: String) {
        NfcModel.instant.authChip(vid, object : BaseObserver<AuthDetail>() {
            override fun onSuccess(t: AuthDetail?) {
                // A response counts as a success only if it is non-null and its genuine flag is
                // true; a null body is treated like a fake chip.
                if (t != null && t.genuine) {
                    mView.authSuccess(t)
                } else {
                    mView.authFailure()
                }
            }

            override fun onFailure(e: ApiException) {
                // Request errors lead to the same authFailure as a non-genuine chip, so the view
                // cannot tell them apart.
                super.onFailure(e)
                mView.authFailure()
            }

            override fun onFinish() {
                super.onFinish()
                IdentifyDialog.dismissIdentifyDialog()
            }
        })
    }

}
