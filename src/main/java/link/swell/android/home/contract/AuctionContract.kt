/*
 * Declares the presenter and view pair for a paged screen listing draw lots, a sell calendar,
 * auctions and malls. Each presenter getter takes a page number. For each list the view has a set
 * call for the items, a load-complete call and a no-more call.
 */
package link.swell.android.home.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.bean.MallInfo
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.bean.SkcAuctionDetail

interface AuctionContract {

    interface Presenter : BasePresenter{
        fun getDrawLotsList(page:Int)
        fun getSellCalendar(page:Int)
        fun insertCalendar(info : SellCalendarMultiItem)
        /**
         * collect, cancelCollect and noticeMe take a row position along with the id, which matches
         * the position-based updateCollectStatus and updateNoticeStatus calls on the view.
         */
        fun cancelCollect(skcId:Long, position:Int)
        fun collect(skcId:Long, position:Int)
        fun noticeMe(position:Int, calendarId:Int)
        fun getAuctionList(page:Int)
        fun getMallList(page: Int)
    }

    interface View : BaseView{
        fun setDrawLotsList(lotsList:List<DrawLotsInfo>)
        fun loadDrawLotsListComplete()
        fun noMoreDrawLotsList()
        fun noMoreSellCalendar()
        fun setSellCalendar(sellList:List<SellCalendarMultiItem>)
        fun loadSellCalendarComplete()
        fun updateCollectStatus(position: Int)
        fun setAuctionList(skcList : List<SkcAuctionDetail>)
        fun loadAuctionListComplete()
        fun noMoreAuctionList()
        fun setMallList(list : List<MallInfo>)
        fun loadMallListComplete()
        fun noMoreMallList()
        fun updateNoticeStatus(position: Int)
    }
}
