/*
 * Wraps the SKU-related endpoints of ApiService behind a lazily created singleton. Every method
 * follows the same path: it puts its arguments into a LinkedHashMap keyed by request parameter
 * name, calls the matching service method, applies RxSchedulers.compose() and subscribes the
 * caller's BaseObserver. That observer alone receives the result or error, and the model returns
 * and keeps nothing.
 */
package link.swell.android.main.model

import android.annotation.SuppressLint
import java.util.LinkedHashMap
import link.swell.android.base.BaseModel
import link.swell.android.bean.AuthenticityDetail
import link.swell.android.bean.OwnerList
import link.swell.android.bean.SkuDetail
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class SkuModel private constructor() : BaseModel() {
    /**
     * Obtained once when the singleton is built and reused by every call.
     */
    private val service: ApiService =

            RetrofitHelper.getInstance().getService(ApiService::class.java)


    @SuppressLint("CheckResult")
    fun collect(skuId : Long, baseObserver: BaseObserver<Any>) {
        // skuId stays a Long, so collect, cancelCollect and getSkuProductDetail use Long-valued
        // maps while the vid calls use String maps.
        val params = LinkedHashMap<String, Long>()
        params["skuId"] = skuId
        service.collect(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }


    @SuppressLint("CheckResult")
    fun cancelCollect(skuId : Long, baseObserver: BaseObserver<Any>) {
        val params = LinkedHashMap<String, Long>()
        params["skuId"] = skuId
        service.cancelCollect(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun getPossessionStatus(vid : String, baseObserver: BaseObserver<Int>) {
        val params = LinkedHashMap<String, String>()
        params["vid"] = vid
        service.getPossessionStatus(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun getOwnerHistoryList(pageNo :Int, vid : String, baseObserver: BaseObserver<OwnerList>) {
        val params = LinkedHashMap<String, String>()
        // Converted to a String because this map shares the String value type with vid, so page 2
        // is sent as "2".
        params["pageNo"] = pageNo.toString()
        params["vid"] = vid
        service.getOwnerHistoryList(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun authenticitySku(vid : String, baseObserver: BaseObserver<AuthenticityDetail>) {
        val params = LinkedHashMap<String, String>()
        params["vid"] = vid
        service.authenticitySku(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun getSkuDetail(vid : String, baseObserver: BaseObserver<SkuDetail>) {
        val params = LinkedHashMap<String, String>()
        params["vid"] = vid
        service.getSkuDetail(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    @SuppressLint("CheckResult")
    fun getSkuProductDetail(skuId :Long, baseObserver: BaseObserver<SkuDetail>) {
        val params = LinkedHashMap<String,Long>()
        params["skuId"] = skuId
        service.getSkuProductDetail(params).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    companion object {
        /**
         * Same singleton scheme as AuthenticModel: the private constructor forces access through
         * instance or getInstance().
         */
        @get:JvmName("instanceProp") val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SkuModel()
        }
        fun getInstance() = instance
    }
}
