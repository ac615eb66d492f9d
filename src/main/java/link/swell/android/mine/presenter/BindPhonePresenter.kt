/*
 * Runs the two steps of binding a phone: first it requests a verification code for a country code
 * and number, then it sends that number with the code. Each success is reported to the view.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.BindPhoneContract
import link.swell.android.mine.model.AccountModel

class BindPhonePresenter(
        private val context: Context,
        private val mView: BindPhoneContract.View
) : BindPhoneContract.Presenter {

    override fun getIdentifyCodeByPhone(countryCode: String, phone: String) {
        AccountModel.instance.getCodeByPhone(countryCode, phone, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.getIdentifyCodeSuccess()
            }
        })
    }

    override fun bindPhone(countryCode: String, phone: String, identifyCode: String) {
        // This presenter keeps no state between the two calls, so the caller passes the country
        // code and phone again here.
        AccountModel.instance.bindPhone(countryCode, phone, identifyCode, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.bindPhoneSuccess()
            }
        })
    }
}
