/*
 * Pairs a presenter request for one drawLotsId's BingoUser list with a view callback that receives
 * it, possibly null.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.BingoUser

interface BingoUserContract {
    interface Presenter: BasePresenter {
        fun getBingoUsers(drawLotsId: Int)
    }

    interface View: BaseView {
        fun showBingoUsers(data: List<BingoUser>?)
    }

}
