/*
 * A narrower contract: one presenter fetch for MineStatistics and one view setter that receives
 * the result.
 */
package link.swell.android.home.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.MineStatistics

interface MyContract {

    interface View : BaseView {
        fun setMineStatistics(mineStatistics: MineStatistics)
    }

    interface Presenter : BasePresenter {
        fun getMineStatistics()
    }
}
