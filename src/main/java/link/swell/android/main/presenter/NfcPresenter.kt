/*
 * Checks whether a scanned item is genuine by sending its vid to SkuModel and routing the answer
 * to one of three view callbacks. The identify dialog is shown for the whole request and closed in
 * onFinish. A genuine result, a non-genuine result, and a null payload or failed request each end
 * in a different callback.
 */
package link.swell.android.main.presenter

import android.content.Context
import link.swell.android.bean.AuthenticityDetail
import link.swell.android.http.ApiException
import link.swell.android.http.BaseObserver
import link.swell.android.main.contract.NfcContract
import link.swell.android.main.model.SkuModel
import link.swell.android.widget.dialog.IdentifyDialog

class NfcPresenter(private val mContext: Context, private val mView: NfcContract.View) : NfcContract.Presenter {

    override fun authenticitySku(vid: String) {
        // Closes any identify dialog that is still showing before a new one is opened, so repeated
        // scans do not leave a stale dialog on screen.
        IdentifyDialog.dismissIdentifyDialog()
        IdentifyDialog.showIdentifyDialog(mContext, "")
        SkuModel.getInstance().authenticitySku(vid, object : BaseObserver<AuthenticityDetail>() {
            override fun onSuccess(t: AuthenticityDetail?) {

                // A null payload counts as a failed check, the same as a network error.
                if (t != null) {
                    if (t.genuine) {
                        //正品
                        mView.isRealGoods(t)
                    } else {
                        //非正品
                        mView.isBadGoods(t)
                    }
                } else {
                    mView.authenticityFailure()
                }
            }

            override fun onFailure(e: ApiException) {
                super.onFailure(e)
                mView.authenticityFailure()
            }

            // Closes the identify dialog opened at the start of authenticitySku.
            override fun onFinish() {
                super.onFinish()
                IdentifyDialog.dismissIdentifyDialog()
            }
        })
    }
}
