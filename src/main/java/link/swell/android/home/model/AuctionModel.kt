/*
 * Wraps the auction and sell-calendar endpoints of ApiService in one shared model. Each method
 * puts its one argument into a single-entry map, passes it to the matching service call, applies
 * the RxSchedulers transformer and subscribes the caller's BaseObserver. Nothing is returned, so
 * results reach the caller only through that observer.
 */
package link.swell.android.home.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.AuctionInfo
import link.swell.android.bean.SellCalendar
import link.swell.android.bean.SellCalendarDetail
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class AuctionModel private constructor() : BaseModel() {
    /**
     * Created once, when the singleton is first built, and reused by every request below.
     */
    private val service = RetrofitHelper.getInstance().getService(ApiService::class.java);

    fun getAuctionList(page: Int, baseObserver: BaseObserver<AuctionInfo>) {
        val params = mapOf("pageNo" to page)
        service.getAuctionList(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getSellCalendarList(page: Int, baseObserver: BaseObserver<List<SellCalendar>>) {
        val params = mapOf("pageNo" to page)
        service.getSellCalendarList(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun getSellCalendarDetail(id: Int, baseObserver: BaseObserver<SellCalendarDetail>) {
        val params = mapOf("id" to id)
        service.getSellCalendarDetail(params)
            .compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    fun noticeSell(calendarId: Int, baseObserver: BaseObserver<Any>) {
        // The key here is "calendarId", not the "id" key used by the detail request above.
        val params = mapOf("calendarId" to calendarId)
        service.noticeSell(params).compose(RxSchedulers.compose())
            .subscribe(baseObserver)
    }

    companion object {
        /**
         * Synchronized lazy init builds exactly one AuctionModel on first access, even when
         * several threads reach it at once.
         */
        val instant: AuctionModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AuctionModel()
        }
    }
}
