/*
 * Logs the user out by stopping push delivery and then asking the shared settings model to end the
 * session.
 */
package link.swell.android.mine.presenter

import android.content.Context

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.SettingContract
import link.swell.android.mine.model.SettingModel

class SettingPresenter(var context: Context, var mView: SettingContract.View) : SettingContract.Presenter {

    override fun logout() {
        JPushInterface.stopPush(App.getApplication())
        SettingModel.getInstance().logout(object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {}
            // The view is told from the finish callback, with onSuccess left empty, so the call is
            // not tied to a successful response.
            override fun onFinish() {
                super.onFinish()
                mView.logoutSucceed()
            }
        })
    }
}
