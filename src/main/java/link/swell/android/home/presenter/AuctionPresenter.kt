/*
 * Loads the auction screen's paged lists (auctions, sell calendar, mall, draw lots) and forwards
 * each result to the view. Each loader passes a BaseObserver to a model singleton; on a non-empty
 * result it hands the data to a view setter, and on an empty one it calls the matching noMore
 * method. Every list loader except the sell calendar also overrides the observer's finish hook to
 * call a loadComplete method. totalAuctionPage is the only state shared between calls, and it is
 * written only by auction responses.
 */
package link.swell.android.home.presenter

import android.content.Context

import link.swell.android.bean.AuctionInfo
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.bean.MallInfo
import link.swell.android.bean.SellCalendar
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.home.adapter.SellCalendarAdapter
import link.swell.android.home.contract.AuctionContract
import link.swell.android.home.model.AuctionModel
import link.swell.android.home.model.CommonModel
import link.swell.android.http.BaseObserver
import link.swell.android.product.model.DrawLotsModel
import link.swell.android.product.model.ProdModel
import link.swell.android.utils.CalendarReminderUtils

class AuctionPresenter(private val mContext: Context?, private val mView: AuctionContract.View) :
    AuctionContract.Presenter {

    /**
     * Page count from the last auction response; starting at 1 means the first page is always
     * requested.
     */
    var totalAuctionPage = 1

    override fun getAuctionList(page: Int) {
        // Page 1 is never blocked; for example, with pages = 3, page 4 calls noMoreAuctionList
        // without a request, while page 3 is fetched.
        if (page > 1 && page > totalAuctionPage) {
            mView.noMoreAuctionList()

        } else {
            AuctionModel.instant.getAuctionList(
                page,
                object : BaseObserver<AuctionInfo>() {
                    override fun onSuccess(t: AuctionInfo?) {
                        // A null response updates nothing and tells the view neither
                        // setAuctionList nor noMoreAuctionList; only the finish hook reaches it.
                        t?.let {
                            // The page count is refreshed before the list is checked, so even an
                            // empty response updates the limit for the next call.
                            totalAuctionPage = it.pages
                            if (it.records.isNotEmpty()) {
                                mView.setAuctionList(it.records)

                            } else {
                                mView.noMoreAuctionList()
                            }
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Lets the view end its loading state whichever branch onSuccess took.
                        mView.loadAuctionListComplete()
                    }
                })
        }
    }

    /**
     * The view gets only the position back, and collect and cancelCollect share the same
     * updateCollectStatus callback.
     */
    override fun collect(skcId: Long, position: Int) {
        CommonModel.instant.skcCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateCollectStatus(position)
            }
        })
    }

    override fun cancelCollect(skcId: Long, position: Int) {
        CommonModel.instant.skcCancelCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateCollectStatus(position)
            }
        })
    }

    /**
     * Unlike getAuctionList, there is no page-limit check here; an empty or null page alone
     * signals the end.
     */
    override fun getSellCalendar(page: Int) {
        AuctionModel.instant.getSellCalendarList(
            page,
            object : BaseObserver<List<SellCalendar>>() {
                override fun onSuccess(t: List<SellCalendar>?) {
                    if (!t.isNullOrEmpty()) {
                        val mList = mutableListOf<SellCalendarMultiItem>()
                        // Flattens the grouped response into one list: each calendar day adds a
                        // header row, followed by one data row per product.
                        for (sellCalendar in t) {
                            val time = sellCalendar.sellTime
                            // item type 1: date header, item type 2: product entry
                            mList.add(SellCalendarMultiItem(SellCalendarAdapter.TYPE_HEADER, time))
                            // A day with null prods still adds its header row, with no data rows
                            // under it.
                            sellCalendar.prods?.let {
                                for (item in it) {
                                    val model = SellCalendarMultiItem(
                                        SellCalendarAdapter.TYPE_DATA,
                                        item.sellTime,
                                        item.id,
                                        item.brandName,
                                        item.prodNameEng,
                                        item.pictureUrl,
                                        item.offeringPrice,
                                        item.priceCurrencySymbol,
                                        item.notified,
                                        item.showNotifyBtn
                                    )
                                    mList.add(model)
                                }
                            }
                        }
                        // mList is never empty here, because a non-empty t adds at least one
                        // header.
                        mView.setSellCalendar(mList)
                    } else {
                        mView.noMoreSellCalendar()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.loadSellCalendarComplete()
                }
            })
    }

    /**
     * The position goes back to the view so it can refresh that row after the server accepts the
     * notice request.
     */
    override fun noticeMe(position: Int, calendarId: Int) {
        AuctionModel.instant.noticeSell(calendarId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateNoticeStatus(position)
            }
        })
    }

    /**
     * The reminder time is counted from now and does not use the item's own sellTime.
     */
    override fun insertCalendar(multiItem: SellCalendarMultiItem) {
        // reminder one minute from now
        val startTime = System.currentTimeMillis() + 5000 * 12L
        // The product's English name is passed as both the title and the description, and the
        // nullable context is passed on unchanged.
        CalendarReminderUtils.addCalendarEvent(
            mContext,
            multiItem.prodNameEng,
            multiItem.prodNameEng,
            startTime,
            0
        )
    }

    /**
     * No page limit is kept, so a null or empty list is the only stop signal.
     */
    override fun getMallList(page: Int) {
        ProdModel.instant.getMallList(page, object : BaseObserver<List<MallInfo>>() {
            override fun onSuccess(t: List<MallInfo>?) {
                if (!t.isNullOrEmpty()) {
                    mView.setMallList(t)
                } else {
                    mView.noMoreMallList()
                }
            }

            override fun onFinish() {
                super.onFinish()
                mView.loadMallListComplete()
            }
        })
    }

    /**
     * Works the same way as getMallList, with the draw-lots model and view callbacks.
     */
    override fun getDrawLotsList(page: Int) {
        DrawLotsModel.instant.getDrawLotsList(
            page,
            object : BaseObserver<List<DrawLotsInfo>>() {
                override fun onSuccess(t: List<DrawLotsInfo>?) {
                    if (!t.isNullOrEmpty()) {
                        mView.setDrawLotsList(t)
                    } else {
                        mView.noMoreDrawLotsList()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    mView.loadDrawLotsListComplete()
                }
            })
    }
}
