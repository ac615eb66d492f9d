/*
 * Drives login by SMS code. getIdentifyCodeByPhoneLogin asks LoginModel to send a code to the
 * phone, and loginByIdentifyCode submits that code; on a non-null LoginInfo it stores the token
 * and user, registers a JPush alias and tells the view. Both calls first run RemoveConfig on the
 * "token" key before the request goes out. The view is reached only from onSuccess callbacks.
 */
package link.swell.android.login.presenter

import android.content.Context

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.bean.LoginInfo
import link.swell.android.http.BaseObserver
import link.swell.android.login.contract.LoginByIdentifyContract
import link.swell.android.login.model.LoginModel
import link.swell.android.utils.PreferenceUtils

class LoginByIdentifyPresenter(private val mContext: Context, private val mView: LoginByIdentifyContract.View) : LoginByIdentifyContract.Presenter {

    override fun getIdentifyCodeByPhoneLogin(countryCode: String, phone: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().getCodeByPhoneLogin(countryCode, phone, object :BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.getIdentifyCodeSuccess()
            }
        })
    }


    override fun loginByIdentifyCode(countryCode: String, phone: String, identifyCode: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().loginByIdentifyCode(countryCode,phone,identifyCode,object :BaseObserver<LoginInfo>(){
            override fun onSuccess(t: LoginInfo?) {
                if(t != null){
                    PreferenceUtils.writeStrConfig("token",t.token,mContext)
                    val userInfo = t.userInfo
                    PreferenceUtils.writeObjectConfig("userInfo", userInfo, mContext)
                    // The alias is the user id and user type joined by an underscore, for example
                    // id 42 and type 1 give "42_1".
                    val tag = "${userInfo!!.id}_${userInfo.userType}"
                    JPushInterface.resumePush(App.getApplication())
                    JPushInterface.setAlias(App.getApplication(),0,tag)
                    mView.loginSuccess(t.userInfo)
                }
            }
        })
    }
}
