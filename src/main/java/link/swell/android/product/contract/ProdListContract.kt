/*
 * Contract for a paged product list keyed by an id. The view gets each page, an end-of-data signal
 * and a refresh-finished signal.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.ProdInfo

interface ProdListContract {
    interface Presenter: BasePresenter {
        fun getProdList(id: Int, page: Int)
    }

    interface View: BaseView {
        fun setProdList(data: List<ProdInfo>)
        fun noMoreList()
        fun refreshComplete()
    }
}
