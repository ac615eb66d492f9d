/*
 * Defines the MVP contract for the main screen: a Presenter issues requests keyed by a vid string
 * or a skuId Long, and the View receives the outcomes as callbacks. Failures arrive either as an
 * ApiException or as a nullable message string.
 */
package link.swell.android.main.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.SkuDetail
import link.swell.android.http.ApiException

interface MainContract {
    interface View : BaseView {
        fun getStatusSuccess(status : Int)
        fun getDetailSuccess(skuDetail: SkuDetail)
        fun getDetailFailure(e: ApiException)
        fun getDetailProductSuccess(skuDetail: SkuDetail)
        fun getDetailProductFailure(e: ApiException)
        fun collectSuccess()
        fun cancelCollectSuccess()
        fun applyFailure(msg : String?)
        fun waitingAuthentic()
        fun autoAuthentic()
        fun changeSuccess()
        fun changeFailure(msg: String?)
    }

    /**
     * Requests return nothing, so each result has to come back through a View callback.
     */
    interface Presenter : BasePresenter {
        fun getSkuStatus(vid :String)
        fun applyAuthentic(vid: String)
        fun acceptAuthentic(vid: String)
        fun getSkuDetail(vid :String)
        fun getSkuProductDetail(skuId : Long)
        fun collect(skuId : Long)
        fun cancelCollect(skuId: Long)
    }
}
