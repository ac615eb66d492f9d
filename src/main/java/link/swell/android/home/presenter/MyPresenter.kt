/*
 * Exposes a single request for the mine statistics through MineModel and passes a non-null result
 * to the view, in the same way as MinePresenter.getMineStatistics.
 */
package link.swell.android.home.presenter

import android.content.Context

import link.swell.android.bean.MineStatistics
import link.swell.android.home.contract.MyContract
import link.swell.android.home.model.MineModel
import link.swell.android.http.BaseObserver

class MyPresenter(val mContext: Context?, val mView: MyContract.View) :
    MyContract.Presenter {

    override fun getMineStatistics() {
        MineModel.instant.getMineStatistics(object : BaseObserver<MineStatistics>() {
            override fun onSuccess(t: MineStatistics?) {
                // A null response is ignored, so the view is not called.
                if (t != null) {
                    mView.setMineStatistics(t)
                }
            }
        })
    }

}
