/*
 * Runs the password-reset flow: a code is requested by phone or email, then sent with the new
 * password to reset it. Each of the four methods first runs RemoveConfig on the "token" key and
 * forwards to the matching LoginModel call with an observer whose onSuccess only notifies the
 * view. Unlike the login and register presenters, nothing returned by the server is stored and no
 * push alias is set.
 */
package link.swell.android.login.presenter

import android.content.Context

import link.swell.android.http.BaseObserver
import link.swell.android.login.contract.ResetPwdContract
import link.swell.android.login.model.LoginModel
import link.swell.android.utils.PreferenceUtils

class ResetPwdPresenter(private val mContext: Context, private val mView:ResetPwdContract.View) : ResetPwdContract.Presenter {

    override fun getCodebyPhone(countryCode: String, phone: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().getCodeByPhoneResetPwd(countryCode, phone, object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.getCodeByPhoneSuccess()
            }
        })
    }


    override fun getCodeByEmail(email: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().getCodeByEmailResetPwd(email, object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.getCodeByEmailSuccess()
            }
        })
    }


    override fun resetPwdByPhone(countryCode: String, phone: String, code: String, pwd: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        // The response body is ignored, so resetPwdSuccess fires even when it is null.
        LoginModel.getInstance().resetPwdByPhone(countryCode,phone,code,pwd,object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.resetPwdSuccess()
            }
        })
    }

    override fun resetPwdByEmail(email: String, code: String, pwd: String) {
        PreferenceUtils.RemoveConfig("token",mContext)
        LoginModel.getInstance().resetPwdByEmail(email, code, pwd, object : BaseObserver<Any>(){
            override fun onSuccess(t: Any?) {
                mView.resetPwdSuccess()
            }
        })
    }
}
