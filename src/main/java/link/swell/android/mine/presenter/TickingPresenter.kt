/*
 * Submits an Advice object through the shared ticking model and calls the view's success method
 * when the request succeeds, ignoring the response payload.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.bean.Advice
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.TickingContract
import link.swell.android.mine.model.TickingModel

class TickingPresenter(val context: Context, val mView: TickingContract.View) : TickingContract.Presenter {

    override fun sendTicking(advice: Advice) {
        TickingModel.getInstance().sendTicking(
                advice,
                object : BaseObserver<Any>() {
                    override fun onSuccess(t: Any?) {
                        mView.tickingSuccess()
                    }
                })
    }
}
