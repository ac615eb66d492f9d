/*
 * A singleton that turns each login, registration and password-reset action into a string map of
 * form fields and fires the matching ApiService call, handing the result to the caller's
 * BaseObserver. Every method takes the same path: build a fresh map, call the service, apply the
 * shared RxSchedulers transformer, and subscribe at once. The only state kept between calls is the
 * one service instance.
 */
package link.swell.android.login.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.LoginInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class LoginModel private constructor() : BaseModel() {
    /**
     * Fetched once when the singleton is built, so every request goes through the same service
     * object.
     */
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // The getter is renamed so that it does not clash on the JVM with getInstance() below; the
        // SYNCHRONIZED lazy builds the model once, even if threads race on first access.
        @get:JvmName("instanceProp") val instance: LoginModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { LoginModel() }
        fun getInstance() = instance
    }
    fun login(account:String,pwd:String,baseObserver: BaseObserver<LoginInfo>){
        val map = mutableMapOf<String,String>()
        map["account"] = account
        map["pwd"] = pwd
        // The request starts on subscribe, and nothing is returned, so the observer is the
        // caller's only handle on the result or error.
        service.login(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun loginByIdentifyCode(countryCode:String,phone:String,identifyCode:String,baseObserver: BaseObserver<LoginInfo>){
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        // The verification code is sent under the key "pin", as in the register and reset calls
        // below.
        map["pin"] = identifyCode
        service.loginByIdentifyCode(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    /**
     * Code requests are typed only as Any, so callers learn success or failure but get no typed
     * body.
     */
    fun getCodeByPhoneLogin(countryCode:String,phone:String,baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        service.getCodeByPhoneLogin(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getCodeByPhoneRegister(countryCode:String,phone:String,baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        service.getCodeByPhoneRegister(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getCodeByEmailRegister(email:String,baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String,String>()
        map["email"] = email
        service.getCodeByEmailRegister(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    /**
     * Registration yields LoginInfo like login does, while the reset calls below report only
     * through BaseObserver<Any>.
     */
    fun registerByPhone(countryCode:String,phone:String,code:String,pwd:String,baseObserver: BaseObserver<LoginInfo>){
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        map["pwd"] = pwd
        map["pin"] = code
        service.registerByPhone(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun registerByEmail(email:String,code:String,pwd:String,baseObserver: BaseObserver<LoginInfo>){
        val map = mutableMapOf<String,String>()
        map["email"] = email
        map["pwd"] = pwd
        map["pin"] = code
        service.registerByEmail(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun getCodeByPhoneResetPwd(countryCode:String,phone:String,baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        service.getCodeByPhoneResetPwd(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun getCodeByEmailResetPwd(email:String,baseObserver: BaseObserver<Any>) {
        val map = mutableMapOf<String,String>()
        map["email"] = email
        service.getCodeByEmailResetPwd(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun resetPwdByPhone(countryCode:String,phone:String,code:String,pwd:String,baseObserver: BaseObserver<Any>){
        val map = mutableMapOf<String,String>()
        map["countryCode"] = countryCode
        map["mobile"] = phone
        map["pwd"] = pwd
        map["pin"] = code
        service.resetPwdByPhone(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
    fun resetPwdByEmail(email:String,code:String,pwd:String,baseObserver: BaseObserver<Any>){
        val map = mutableMapOf<String,String>()
        map["email"] = email
        map["pwd"] = pwd
        map["pin"] = code
        service.resetPwdByEmail(map).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }


}
