/*
 * Sends the same vid string to two ApiService endpoints. authChip yields an AuthDetail, and the
 * offline-store call yields a ProdDetail. Both wrap vid in a one-entry map and pass the
 * RxSchedulers-composed stream to the caller's observer.
 */
package link.swell.android.home.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.AuthDetail
import link.swell.android.bean.ProdDetail
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class NfcModel private constructor() : BaseModel() {
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java);

    fun authChip(vid: String, baseObserver: BaseObserver<AuthDetail>) {
        // Holds the same single "vid" entry as getOfflineStoreProdDetail, but built as a mutable
        // map instead of with mapOf.
        val params = mutableMapOf<String, String>()
        params["vid"] = vid
        service.authChip(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getOfflineStoreProdDetail(vid: String, baseObserver: BaseObserver<ProdDetail>) {
        val params = mapOf("vid" to vid)
        service.getOfflineStoreProdDetail(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    companion object {
        @get:JvmName("instantProp") val instant: NfcModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NfcModel()
        }
        fun getInstant() = instant
    }
}
