/*
 * Loads pages of bail records from BailModel and routes each page to the view.
 */
package link.swell.android.bargain.presenter

import android.content.Context
import link.swell.android.bargain.contract.BailListContract
import link.swell.android.bargain.model.BailModel
import link.swell.android.bean.BailInfo
import link.swell.android.http.BaseObserver

class BailListPresenter(private val mContext: Context, private val mView: BailListContract.View) :
        BailListContract.Presenter {

    override fun getBailList(page: Int) {
        BailModel.instant.getBailList(page, object: BaseObserver<List<BailInfo>>() {
            override fun onSuccess(t: List<BailInfo>?) {
                // Page 1 replaces the list and later pages append. The list is passed on as given,
                // even when null.
                if (page == 1) {
                    mView.setNewData(t)
                } else {
                    mView.setMoreData(t)
                }
            }

            override fun onFinish() {
                super.onFinish()
                // The view hears that loading ended after the base observer's own finish handling,
                // so its refresh or load-more state can stop.
                mView.loadDataComplete()
            }
        })
    }
}
