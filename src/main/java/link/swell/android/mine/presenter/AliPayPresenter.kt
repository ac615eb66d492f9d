/*
 * Lets the Alipay screen unbind the account and reload the profile, and reports each success back
 * to the view.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.bean.UserInfo
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.AliPayContract
import link.swell.android.mine.model.BindPayModel
import link.swell.android.mine.model.UserInfoModel
import link.swell.android.utils.PreferenceUtils

class AliPayPresenter(
        private val mContext: Context,
        private val mView: AliPayContract.View
) : AliPayContract.Presenter {

    override fun unBindAlipay() {
        // unbindAlipay takes no account argument, so it acts on whatever the server ties to the
        // current session.
        BindPayModel.instance.unbindAlipay(object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.unbound()
            }
        })
    }

    override fun getUserInfo() {
        UserInfoModel.instance.getUserInfo(object : BaseObserver<UserInfo>() {
            override fun onSuccess(t: UserInfo?) {
                // A null profile leaves both the view and the stored "userInfo" entry untouched.
                // Otherwise the view is shown first and then the cache is overwritten.
                if (t != null) {
                    mView.showUserInfo(t)
                    PreferenceUtils.writeObjectConfig("userInfo", t, mContext)
                }
            }
        })
    }

}
