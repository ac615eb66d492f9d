/*
 * Binds or unbinds an Alipay account through ApiService using a lazily created singleton. Each
 * request passes through the RxSchedulers transformer to the caller's BaseObserver.
 */
package link.swell.android.mine.model

import link.swell.android.base.BaseModel
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

/**
 * 绑定支付宝
 */
class BindPayModel
    private constructor() : BaseModel() {

    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // There is no JvmName or getInstance() here, so Java callers reach it through the
        // companion's generated getInstance getter.
        val instance: BindPayModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BindPayModel()
        }
    }

    fun bindAlipay(alipayAccount: String, realName: String, baseObserver: BaseObserver<Any>) {
        service.bindAlipay(mapOf("alipayAccount" to alipayAccount, "realName" to realName))
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }

    fun unbindAlipay(baseObserver: BaseObserver<Any>) {
        service.unbindAlipay()
            .compose(RxSchedulers.compose<Any>())
            .subscribe(baseObserver)
    }
}
