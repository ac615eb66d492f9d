/*
 * Drives the sell calendar detail screen through two models. AuctionModel loads the detail and
 * turns on the sell notice. CommonModel adds or removes the product from the collection.
 */
package link.swell.android.bargain.presenter

import android.content.Context
import link.swell.android.bargain.contract.SellCalendarDetailContract
import link.swell.android.bean.SellCalendarDetail
import link.swell.android.home.model.AuctionModel
import link.swell.android.home.model.CommonModel
import link.swell.android.http.BaseObserver

class SellCalendarDetailPresenter(private val mContext: Context, private val mView: SellCalendarDetailContract.View) :
        SellCalendarDetailContract.Presenter {

    override fun getCalendarDetail(id: Int) {
        AuctionModel.instant.getSellCalendarDetail(id, object : BaseObserver<SellCalendarDetail>() {
            override fun onSuccess(t: SellCalendarDetail?) {
                if (t != null) {
                    mView.showCalendarDetail(t)
                }
            }
        })
    }

    override fun openNotice(id: Int) {
        // The response body is ignored, so any success is treated as the notice now being on.
        AuctionModel.instant.noticeSell(id, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateNoticeStatus()
            }
        })
    }

    override fun collect(skcId: Long) {
        CommonModel.instant.skcCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // Collect and cancel both make the same view call, which carries no new state. The
                // view has to track whether the item is now collected.
                mView.updateCollectStatus()
            }
        })
    }

    override fun cancelCollect(skcId: Long) {
        CommonModel.instant.skcCancelCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateCollectStatus()
            }
        })
    }
}
