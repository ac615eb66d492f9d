/*
 * Handles sign-up by phone or email: two methods ask LoginModel to send a verification code and
 * report back to the view, and two submit the code and password. Every method first runs
 * RemoveConfig on the "token" key. A successful registration is handled like a login: the returned
 * token and user are stored and a JPush alias is set before registerSuccess is called.
 */
package link.swell.android.login.presenter

import android.content.Context

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.bean.LoginInfo
import link.swell.android.http.BaseObserver
import link.swell.android.login.contract.RegisterContract
import link.swell.android.login.model.LoginModel
import link.swell.android.utils.PreferenceUtils

class RegisterPresenter(private val mContext: Context, private val mView: RegisterContract.View) : RegisterContract.Presenter{
    override fun getCodeByPhone(countryCode: String, phone: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().getCodeByPhoneRegister(countryCode, phone, object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.getCodeByPhoneSuccess()
            }
        })
    }


    override fun getCodeByEmail(email: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().getCodeByEmailRegister(email, object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.getCodeByEmailSuccess()
            }
        })
    }


    override fun registerByPhone(countryCode: String, phone: String, code: String, psd: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().registerByPhone(countryCode,phone,code,psd,object : BaseObserver<LoginInfo>(){
            // A null LoginInfo skips all storage and push setup, and the view gets no
            // registerSuccess call.
            override fun onSuccess(t: LoginInfo?) {
                if(t != null){
                    PreferenceUtils.writeStrConfig("token",t.token,mContext)
                    val userInfo = t.userInfo
                    PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
                    // The alias format matches the login presenters, for example user id 7 with
                    // type 2 gives "7_2", so a newly registered user is addressed the same way as
                    // after a later login.
                    val tag = "${userInfo!!.id}_${userInfo.userType}"
                    // resumePush restarts the push service if it was halted with
                    // JPushInterface.stopPush, so that the alias and notifications apply.
                    JPushInterface.resumePush(App.getApplication())
                    JPushInterface.setAlias(App.getApplication(),0,tag)
                    mView.registerSuccess()
                }
            }
        })
    }


    override fun registerByEmail(email: String, code: String, psd: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().registerByEmail(email,code,psd,object : BaseObserver<LoginInfo>(){
            override fun onSuccess(t: LoginInfo?) {
                if(t != null){
                    PreferenceUtils.writeStrConfig("token",t.token,mContext)
                    val userInfo = t.userInfo
                    // This follows the same sequence as registerByPhone: the token, then the user
                    // object, then push resume and alias, then the view.
                    PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
                    val tag = "${userInfo!!.id}_${userInfo.userType}"
                    JPushInterface.resumePush(App.getApplication())
                    JPushInterface.setAlias(App.getApplication(),0,tag)
                    mView.registerSuccess()
                }
            }
        })
    }
}
