/*
 * Declares four separate statistics fetches on the presenter, each matched by one setter on the
 * view that takes the matching statistics bean. Nothing in the contract fixes an order, so any
 * subset can be requested.
 */
package link.swell.android.home.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.MineStatistics
import link.swell.android.bean.MsgStatistics
import link.swell.android.bean.OrderStatistics
import link.swell.android.bean.UserStatistics

interface MineContract {
    interface View : BaseView {
        fun setMineStatistics(mineStatistics: MineStatistics)
        fun setOrderStatistics(orderStatistics: OrderStatistics)
        fun setMsgStatistics(msgStatistics: MsgStatistics)
        fun setUserStatistics(userStatistics: UserStatistics)
    }

    interface Presenter : BasePresenter {
        fun getMineStatistics()

        fun getOrderStatistics()

        fun getMsgStatistics()

        fun getUserStatistics()
    }
}
