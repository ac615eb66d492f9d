/*
 * Fetches four independent statistics for the "mine" screen: two from MineModel and two from
 * UserInfoModel. Each getter sends its request with no ordering between them and passes a non-null
 * result to its own view setter. None of these calls overrides onFinish, so the view gets no
 * completion signal.
 */
package link.swell.android.home.presenter

import android.content.Context

import link.swell.android.bean.MineStatistics
import link.swell.android.bean.MsgStatistics
import link.swell.android.bean.OrderStatistics
import link.swell.android.bean.UserStatistics
import link.swell.android.home.contract.MineContract
import link.swell.android.home.model.MineModel
import link.swell.android.http.BaseObserver
import link.swell.android.mine.model.UserInfoModel

class MinePresenter(private val mContext: Context?, private val mView: MineContract.View) :
    MineContract.Presenter {

    override fun getMineStatistics() {
        MineModel.instant.getMineStatistics(object : BaseObserver<MineStatistics>() {
            override fun onSuccess(t: MineStatistics?) {
                // A null body is dropped silently and the view keeps whatever it showed before.
                if (t != null) {
                    mView.setMineStatistics(t)
                }
            }
        })
    }

    override fun getUserStatistics() {
        MineModel.instant.getUserStatistics(object : BaseObserver<UserStatistics>() {
            override fun onSuccess(t: UserStatistics?) {
                if (t != null) {
                    mView.setUserStatistics(t)
                }
            }
        })
    }

    override fun getOrderStatistics() {
        // Order and message counts come from UserInfoModel's instance singleton, not from
        // MineModel's instant.
        UserInfoModel.instance.getOrderStatistics(object : BaseObserver<OrderStatistics>() {
            override fun onSuccess(t: OrderStatistics?) {
                if (t != null) {
                    mView.setOrderStatistics(t)
                }
            }
        })
    }

    /**
     * The view receives the whole MsgStatistics object; any unread-count logic lives in its
     * setter.
     */
    override fun getMsgStatistics() {
        UserInfoModel.instance.getUnReadMsgCount(object : BaseObserver<MsgStatistics>() {
            override fun onSuccess(t: MsgStatistics?) {
                if (t != null) {
                    mView.setMsgStatistics(t)
                }
            }
        })
    }
}
