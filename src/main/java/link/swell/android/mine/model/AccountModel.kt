/*
 * Sends account requests to ApiService through one lazily created shared instance: changing the
 * password, asking for a code by phone, and binding a phone. Each method puts its arguments into a
 * string map under fixed keys and calls the matching service method. It then applies the
 * RxSchedulers transformer and subscribes the caller's BaseObserver, which gets the result. No
 * state is kept between calls.
 */
package link.swell.android.mine.model

import link.swell.android.base.BaseModel
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class AccountModel
    private constructor() : BaseModel() {
    // Fetched once when the singleton is built; the private constructor means every caller shares
    // this handle.
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // JvmName renames the property getter so it does not clash on the JVM with getInstance()
        // below.
        @get:JvmName("instanceProp") val instance: AccountModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountModel()
        }
        fun getInstance() = instance
    }

    /**
     * 重置密码
     */
    fun resetPwd(oldPwd: String, newPwd: String, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        map["oldPwd"] = oldPwd
        map["newPwd"] = newPwd
        service.resetPwd(map)
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }

    fun getCodeByPhone(countryCode: String, phone: String, baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String, String>()
        map["countryCode"] = countryCode
        // The phone argument is sent under the key mobile.
        map["mobile"] = phone

        service.getCodeByPhone(map)
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }

    fun bindPhone(
        countryCode: String,
        phone: String,
        identifyCode: String,
        baseObserver: BaseObserver<Any>
    ) {
        val map = mutableMapOf<String, String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        // identifyCode is sent under the key pin.
        map["pin"] = identifyCode

        service.bindPhone(map)
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }
}
