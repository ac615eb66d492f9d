/*
 * Lets the account screen bind an Alipay account with a real name and reload the user profile.
 * Each call goes through a shared model and reports back to the view on success.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.bean.UserInfo
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.AlipayAccountContract
import link.swell.android.mine.model.BindPayModel
import link.swell.android.mine.model.UserInfoModel
import link.swell.android.utils.PreferenceUtils

class AliPayAccountPresenter(
        private val mContext: Context,
        private val mView: AlipayAccountContract.View
) : AlipayAccountContract.Presenter {

    override fun bindAlipay(alipayAccount: String, realName: String) {
        BindPayModel.instance.bindAlipay(alipayAccount, realName, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.bound()
            }
        })
    }

    override fun getUserInfo() {
        UserInfoModel.instance.getUserInfo(object : BaseObserver<UserInfo>() {
            override fun onSuccess(t: UserInfo?) {
                if (t != null) {
                    // The view is updated first, and then the same UserInfo is saved under
                    // "userInfo", the key that AliPayPresenter also writes.
                    mView.showUserInfo(t)
                    PreferenceUtils.writeObjectConfig("userInfo", t, mContext)
                }
            }
        })
    }

}
