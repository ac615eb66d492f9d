/*
 * Wraps the sell-reminder list request. A single shared instance gets the ApiService once, and
 * each call sends the page as pageNo, applies the RxSchedulers transformer and delivers the result
 * list to the caller's BaseObserver.
 */
package link.swell.android.bargain.model

import link.swell.android.bean.SellCalendar
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class SellReminderModel private constructor() {
    private val service: ApiService

    init {
        service = RetrofitHelper.getInstance().getService(ApiService::class.java)
    }

    fun getSellRemindList(page: Int, baseObserver: BaseObserver<List<SellCalendar>>) {
        service.getSellRemindList(mapOf("pageNo" to page))
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    companion object {
        /**
         * Built on first access under a lock, so every caller shares one instance and one service
         * handle.
         */
        val instant: SellReminderModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SellReminderModel()
        }
    }
}
