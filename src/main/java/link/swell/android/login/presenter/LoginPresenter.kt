/*
 * Logs in with account and password through LoginModel, after running RemoveConfig on the "token"
 * key. On a non-null LoginInfo it stores the token and the user object, resumes JPush, sets the
 * "id_userType" alias and only then calls loginSuccess, so the stored state is in place before the
 * view reacts. A null result leaves the view uncalled.
 */
package link.swell.android.login.presenter

import android.content.Context

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.bean.LoginInfo
import link.swell.android.http.BaseObserver
import link.swell.android.login.contract.LoginContract
import link.swell.android.login.model.LoginModel
import link.swell.android.utils.PreferenceUtils

class LoginPresenter(private val mContext: Context, private val mView: LoginContract.View) : LoginContract.Presenter {

    override fun login(account: String, pwd: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().login(account, pwd, object : BaseObserver<LoginInfo>(){
            override fun onSuccess(t: LoginInfo?) {
                if(t != null){
                    PreferenceUtils.writeStrConfig("token",t.token,mContext)
                    val userInfo = t.userInfo
                    PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
                    val tag = "${userInfo!!.id}_${userInfo.userType}"
                    JPushInterface.resumePush(App.getApplication())
                    JPushInterface.setAlias(App.getApplication(),0,tag)
                    mView.loginSuccess(t.userInfo)
                }
            }
        })
    }
}
