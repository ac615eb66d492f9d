/*
 * Shows four paged product lists (selling now, mall, draw lots and a sell calendar), each loaded
 * page by page through a presenter and refreshed by pull-down or load-more. Each list owns a
 * pull-to-refresh layout, a RecyclerView, an adapter and a page counter. Refresh handlers reset
 * the counter to 1 and load-more handlers increment it before asking the presenter; the presenter
 * answers through the set, noMore and loadComplete callbacks. Each set callback reads the same
 * counter to decide whether to replace or append rows. Only the mall, draw-lots and calendar pages
 * are placed in the ViewPager. Collect and notice results from elsewhere arrive over the event bus
 * and patch single rows by position.
 */
package link.swell.android.home.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.flyco.tablayout.SlidingTabLayout
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import java.util.ArrayList

import link.swell.android.App
import link.swell.android.R
import link.swell.android.bargain.activity.SellCalendarDetailActivity
import link.swell.android.base.BaseFragment
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.bean.MallInfo
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.bean.SkcAuctionDetail
import link.swell.android.home.activity.HomeActivity
import link.swell.android.home.adapter.DrawLotsAdapter
import link.swell.android.home.adapter.MallAdapter
import link.swell.android.home.adapter.SellCalendarAdapter
import link.swell.android.home.adapter.SellingNowAdapter
import link.swell.android.home.contract.AuctionContract
import link.swell.android.home.presenter.AuctionPresenter
import link.swell.android.login.activity.LoginActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.bus.event.CollectedEvent
import link.swell.android.module.bus.event.NotifiedEvent
import link.swell.android.mine.activity.NoticeActivity
import link.swell.android.product.activity.ProdListActivity
import link.swell.android.product.activity.ProductDetailActivity
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.NotificationUtils
import link.swell.android.widget.CommonLoadMoreView
import link.swell.android.widget.decoration.SpacesItemDecoration

/**
 * View side of AuctionContract: every network request goes through mPresenter, and the callbacks
 * below only touch adapters and refresh layouts.
 */
class AuctionFragment : BaseFragment(), AuctionContract.View {
    companion object {
        /**
         * Request code for the login screen; onActivityResult checks it to reload the sell
         * calendar after a successful login.
         */
        const val REQUEST_CODE = 1
    }

    /**
     * Created first in init, because every refresh and load-more handler calls it.
     */
    private lateinit var mPresenter: AuctionContract.Presenter

    private lateinit var sellingRefreshLayout: PtrClassicFrameLayout
    private lateinit var sellingRecyclerView: RecyclerView
    private lateinit var sellingNowAdapter: SellingNowAdapter

    private lateinit var sellCalendarRefreshLayout: PtrClassicFrameLayout
    private lateinit var sellCalendarRecyclerView: RecyclerView
    private lateinit var sellCalendarAdapter: SellCalendarAdapter

    private lateinit var mallRefreshLayout: PtrClassicFrameLayout
    private lateinit var mallRecyclerView: RecyclerView
    private lateinit var mallAdapter: MallAdapter

    private lateinit var drawLotsRefreshLayout: PtrClassicFrameLayout
    private lateinit var drawLotsRecyclerView: RecyclerView
    private lateinit var drawLotsAdapter: DrawLotsAdapter


    /**
     * Page views in tab order (mall, draw lots, sell calendar), matching the titles array index
     * for index; instantiateItem reads this list directly by position.
     */
    private val mPagerViews = ArrayList<View>()
    /**
     * The order matters: initViewPager assigns the lateinit views that initRecyclerView then
     * configures. If context is null, initViewPager does nothing and initRecyclerView then throws
     * on the unassigned fields.
     */
    override fun init() {
        mPresenter = AuctionPresenter(context, this)
        initViewPager()
        initRecyclerView()

    }

    private fun initViewPager() {
        // The three titles line up with the three views added to mPagerViews below.
        val titles = arrayOf("商城", "抽签", resources.getString(R.string.sellCalendar))
        context?.let {

            // The selling-now list is set up but not added as a page.
            var view: View = LayoutInflater.from(it).inflate(R.layout.view_selling_now, null)
            sellingRefreshLayout = view.findViewById(R.id.refreshLayout)
            sellingRecyclerView = view.findViewById(R.id.recyclerView)


            // The mall and draw-lots pages reuse the selling-now layout, so their IDs repeat; each
            // findViewById is scoped to its own freshly inflated view, so the pages stay separate.
            view = LayoutInflater.from(it).inflate(R.layout.view_selling_now, null)
            mallRefreshLayout = view.findViewById(R.id.refreshLayout)
            mallRecyclerView = view.findViewById(R.id.recyclerView)
            mPagerViews.add(view)

            view = LayoutInflater.from(it).inflate(R.layout.view_selling_now, null)
            drawLotsRefreshLayout = view.findViewById(R.id.refreshLayout)
            drawLotsRecyclerView = view.findViewById(R.id.recyclerView)
            mPagerViews.add(view)

            view = LayoutInflater.from(it).inflate(R.layout.view_sell_calendar, null)
            sellCalendarRefreshLayout = view.findViewById(R.id.sellCalendarRefreshLayout)
            sellCalendarRecyclerView = view.findViewById(R.id.sellCalendarRecyclerView)
            mPagerViews.add(view)

            // getView() must already exist when init runs, or the non-null assertion throws.
            getView()!!.findViewById<ViewPager>(R.id.viewPager).adapter =
                object : BasePagerAdapter<View>(it, mPagerViews) {

                    // Each page is a view built once in initViewPager and only attached here, so
                    // scrolling between tabs never re-inflates a page or loses its list state.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {

                        val v: View = mPagerViews[position]
                        container.addView(v)
                        return v
                    }
                }
            getView()!!.findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(
                getView()!!.findViewById(R.id.viewPager),
                titles
            )
        }
    }

    /**
     * Counters start at 1; the set callbacks treat page 1 as "replace all rows" and any higher
     * page as "append".
     */
    private var mSellingPage = 1
    private var mSellCalendarPage = 1
    private var mMallPage = 1
    private var mDrawLotsPage = 1
    private fun initRecyclerView() {
        sellingRecyclerView.layoutManager = LinearLayoutManager(context)
        // A zero change duration skips the cross-fade when one row is redrawn by
        // notifyItemChanged, for example after a collect toggle.
        sellingRecyclerView.itemAnimator?.changeDuration = 0
        sellingRecyclerView.addItemDecoration(
            SpacesItemDecoration(
                0,
                DisplayUtil.dip2px(context, 4f),
                resources.getColor(R.color.color_F6F6F6)
            )
        )
        sellingNowAdapter = SellingNowAdapter(ArrayList())
        // Stops load-more from firing when the first page does not fill the screen.
        sellingNowAdapter.disableLoadMoreIfNotFullPage(sellingRecyclerView)
        sellingRecyclerView.adapter = sellingNowAdapter

        mallRecyclerView.layoutManager = LinearLayoutManager(context)
        mallRecyclerView.itemAnimator?.changeDuration = 0
        mallAdapter = MallAdapter(ArrayList())
        mallAdapter.disableLoadMoreIfNotFullPage(mallRecyclerView)
        mallAdapter.setLoadMoreView(CommonLoadMoreView())
        mallRecyclerView.adapter = mallAdapter

        drawLotsRecyclerView.layoutManager = LinearLayoutManager(context)
        drawLotsRecyclerView.itemAnimator?.changeDuration = 0
        drawLotsAdapter = DrawLotsAdapter(ArrayList())
        drawLotsAdapter.disableLoadMoreIfNotFullPage(drawLotsRecyclerView)
        drawLotsRecyclerView.adapter = drawLotsAdapter

        // The following cast assumes the default animator, which is a SimpleItemAnimator; any
        // other animator type would throw a ClassCastException.
        sellCalendarRecyclerView.layoutManager = LinearLayoutManager(context)
        (sellCalendarRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // A thinner 0.5dp divider here, against 4dp for the selling-now list.
        sellCalendarRecyclerView.addItemDecoration(
            SpacesItemDecoration(
                0,
                DisplayUtil.dip2px(context, 0.5f),
                resources.getColor(R.color.color_F6F6F6)
            )
        )
        // The builder argument is the item view type whose rows stay pinned as section headers
        // while the calendar scrolls.
        sellCalendarRecyclerView.addItemDecoration(
            PinnedHeaderItemDecoration
                .Builder(SellCalendarAdapter.TYPE_HEADER)
                .disableHeaderClick(true)
                .create()
        )
        sellCalendarAdapter = SellCalendarAdapter(ArrayList())
        sellCalendarAdapter.disableLoadMoreIfNotFullPage(sellCalendarRecyclerView)
        sellCalendarRecyclerView.adapter = sellCalendarAdapter

    }

    override fun setLayoutId() = R.layout.fragment_auction


    /**
     * Auto-refresh only runs on lists that are still empty, so coming back to this fragment keeps
     * already loaded rows. A list whose first page came back empty refreshes again on every
     * resume. The selling-now list is left out.
     */
    override fun onResume() {
        super.onResume()
        if (mallAdapter.data.isEmpty()) {
            mallRefreshLayout.autoRefresh()
        }
        if (sellCalendarAdapter.data.isEmpty()) {
            sellCalendarRefreshLayout.autoRefresh()
        }
        if (drawLotsAdapter.data.isEmpty()) {
            drawLotsRefreshLayout.autoRefresh()
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        // Setting the counter to 1 before the request is what makes setAuctionList replace the
        // rows instead of appending them.
        sellingRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mSellingPage = 1
                mPresenter.getAuctionList(mSellingPage)
            }
        })
        sellCalendarRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mSellCalendarPage = 1
                mPresenter.getSellCalendar(mSellCalendarPage)
            }
        })


        // The counter advances before the request, and nothing here steps it back, so the next
        // load-more asks for the page after this one.
        sellingNowAdapter.setOnLoadMoreListener({
            ++mSellingPage
            mPresenter.getAuctionList(mSellingPage)
        }, sellingRecyclerView)
        sellCalendarAdapter.setOnLoadMoreListener({
            ++mSellCalendarPage
            mPresenter.getSellCalendar(mSellCalendarPage)
        }, sellCalendarRecyclerView)
        // The row's position is passed along with its id.
        sellCalendarAdapter.setOnItemNoRepeatedClickListener(object :
            ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                SellCalendarDetailActivity.start(
                    context,
                    sellCalendarAdapter.data[position].id,
                    position
                )
            }

        })
        sellingNowAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {

            }

        })

        // Bell tap on a calendar row. Without login it opens the login screen for a result. With
        // login but notifications switched off, it offers the notice settings. Otherwise it asks
        // the presenter to subscribe, and the presenter answers through updateNoticeStatus.
        sellCalendarAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.notice -> {
                    if (App.isLogin()) {
                        // The system notification check is only made from KitKat up; older devices
                        // go straight to noticeMe.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                            !NotificationUtils.isNotificationEnabled(context)
                        ) {
                            showDialog(
                                resources.getString(R.string.noticeManage),
                                resources.getString(R.string.noticeManageDesc),
                                resources.getString(R.string.update),
                                resources.getString(R.string.later),
                                DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                    goActivity(NoticeActivity::class.java)
                                },
                                DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                },
                                true
                            )
                        } else {
                            mPresenter.noticeMe(
                                position,
                                sellCalendarAdapter.data[position].id
                            )
                        }
                    } else {
                        // A successful login comes back through onActivityResult, which reloads
                        // the calendar so the notified flags can be refreshed.
                        startActivityForResult(
                            Intent(context, LoginActivity::class.java),
                            REQUEST_CODE
                        )
                    }
                }
            }
        }

        // Collect toggles on the row's current favoriteProduct flag: a favourite gets
        // cancelCollect and any other row gets collect. Both use the row index so
        // updateCollectStatus can flip that same row.
        sellingNowAdapter.setOnItemChildClickListener { _, view, i ->
            val auction = sellingNowAdapter.data[i]
            when (view.id) {
                R.id.collect -> {
                    if (App.isLogin()) {
                        if (auction.favoriteProduct) {
                            mPresenter.cancelCollect(auction.productSkcId, i)
                        } else {
                            mPresenter.collect(auction.productSkcId, i)
                        }
                    } else {
                        startActivityForResult(
                            Intent(context, LoginActivity::class.java),
                            REQUEST_CODE
                        )
                    }

                }
                R.id.share -> {
                    var imgUrl: String? = null
                    // The first picture is the share image; it stays null when the list is null or
                    // empty.
                    if (auction.pictureUrlList != null && auction.pictureUrlList.isNotEmpty()) {
                        imgUrl = auction.pictureUrlList[0]
                    }
                    (activity as? HomeActivity)?.showSharePop(
                        auction.nameEng,
                        imgUrl,
                        auction.auctionProdId
                    )


                }
            }

        }
        // Rows collected on another screen arrive here keyed by list position. The position must
        // be a valid index in the current data, or the lookup throws. Observing with this fragment
        // as owner ties delivery to its lifecycle.
        LiveEventBus.get()
            .with("skuCollected", CollectedEvent::class.java)
            .observe(this, object : Observer<CollectedEvent?> {
                override fun onChanged(t: CollectedEvent?) {
                    t?.let {
                        sellingNowAdapter.data[it.position].favoriteProduct =
                            it.collected
                        sellingNowAdapter.notifyItemChanged(it.position)
                    }
                }

            })
        // Same position-keyed patching for calendar rows, but it copies the event's notified value
        // instead of always setting true.
        LiveEventBus.get()
            .with("sellCalendarNotified", NotifiedEvent::class.java)
            .observe(this, object : Observer<NotifiedEvent?> {
                override fun onChanged(t: NotifiedEvent?) {
                    t?.let {
                        sellCalendarAdapter.data[it.position].notified = (
                            it.notified
                        )
                        sellCalendarAdapter.notifyItemChanged(it.position)
                    }
                }

            })

        // The mall list follows the same reset-then-request and increment-then-request pattern as
        // the other lists.
        mallRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mMallPage = 1
                mPresenter.getMallList(mMallPage)
            }
        })
        mallAdapter.setOnLoadMoreListener({
            mMallPage++
            mPresenter.getMallList(mMallPage)
        }, mallRecyclerView)
        mallAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val mallInfo = mallAdapter.data[position]
                // Opens the product list for this mall, passing its id and inner cover image.
                ProdListActivity.start(context, mallInfo.id, mallInfo.innerCoverImgUrl)
            }

        })

        drawLotsRefreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mDrawLotsPage = 1
                mPresenter.getDrawLotsList(mDrawLotsPage)
            }
        })
        drawLotsAdapter.setOnLoadMoreListener({
            mDrawLotsPage++
            mPresenter.getDrawLotsList(mDrawLotsPage)
        }, drawLotsRecyclerView)
        drawLotsAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val item = drawLotsAdapter.data[position]
                // Draw-lots rows open the product detail by their sellLotteryId.
                ProductDetailActivity.startWithDrawLotsId(context, item.sellLotteryId)
            }
        })
        // Whenever the adapter signals, the draw-lots list reloads from page 1 without showing the
        // pull header, and its rows are replaced.
        drawLotsAdapter.setShouldRefreshListener(object : DrawLotsAdapter.ShouldRefreshListener {
            override fun refresh() {
                mDrawLotsPage = 1
                mPresenter.getDrawLotsList(mDrawLotsPage)
            }

        })

    }

    /**
     * Page 1 disposes the adapter and then swaps in the new list. Later pages append and release
     * the load-more footer so it can fire again.
     */
    override fun setAuctionList(auctionList: List<SkcAuctionDetail>) {
        if (mSellingPage == 1) {
            sellingNowAdapter.dispose()
            sellingNowAdapter.setNewData(auctionList)
        } else {
            sellingNowAdapter.addData(auctionList)
            sellingNowAdapter.loadMoreComplete()
        }
    }

    /**
     * Marks the end of the data, so load-more stops firing until a refresh resets it.
     */
    override fun noMoreAuctionList() {
        sellingNowAdapter.loadMoreEnd()
    }

    /**
     * Hides the pull header; this is separate from setAuctionList, so the presenter ends a refresh
     * whether or not data arrived.
     */
    override fun loadAuctionListComplete() {
        sellingRefreshLayout.refreshComplete()
    }

    /**
     * Flips the flag rather than setting it, so the row's local flag must still match its state
     * before the request; the click handler chose collect or cancel from that same value.
     */
    override fun updateCollectStatus(position: Int) {
        sellingNowAdapter.data[position].favoriteProduct =
            !sellingNowAdapter.data[position].favoriteProduct
        sellingNowAdapter.notifyItemChanged(position)
    }

    override fun setSellCalendar(list: List<SellCalendarMultiItem>) {
        if (mSellCalendarPage == 1) {
            sellCalendarAdapter.setNewData(list)
        } else {
            sellCalendarAdapter.addData(list)
            sellCalendarAdapter.loadMoreComplete()
        }
    }

    override fun noMoreSellCalendar() {
        sellCalendarAdapter.loadMoreEnd()
    }

    override fun loadSellCalendarComplete() {
        sellCalendarRefreshLayout.refreshComplete()
    }

    /**
     * A successful subscribe always sets notified to true; only the event bus path can set it back
     * to false.
     */
    override fun updateNoticeStatus(position: Int) {
        sellCalendarAdapter.data[position].notified = true
        sellCalendarAdapter.notifyItemChanged(position)
    }

    /**
     * Page 1 replaces the mall rows; later pages append and reopen load-more.
     */
    override fun setMallList(list: List<MallInfo>) {
        if (mMallPage == 1) {
            mallAdapter.setNewData(list)
        } else {
            mallAdapter.addData(list)
            mallAdapter.loadMoreComplete()
        }
    }

    override fun noMoreMallList() {
        mallAdapter.loadMoreEnd()
    }

    override fun loadMallListComplete() {
        mallRefreshLayout.refreshComplete()
    }

    /**
     * Replacement on page 1 also covers the reload from the adapter's refresh listener, which
     * resets the counter first.
     */
    override fun setDrawLotsList(list: List<DrawLotsInfo>) {
        if (mDrawLotsPage == 1) {
            drawLotsAdapter.setNewData(list)
        } else {
            drawLotsAdapter.addData(list)
            drawLotsAdapter.loadMoreComplete()
        }
    }

    override fun noMoreDrawLotsList() {
        drawLotsAdapter.loadMoreEnd()
    }

    override fun loadDrawLotsListComplete() {
        drawLotsRefreshLayout.refreshComplete()
    }

    /**
     * The collect-login on the selling-now list also uses REQUEST_CODE, so any successful login
     * started here reloads the sell calendar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            sellCalendarRefreshLayout.autoRefresh()
        }

    }

    /**
     * Disposes the selling-now adapter before the base class tears down; setAuctionList also
     * disposes it before each page-1 replace.
     */
    override fun onDestroy() {
        sellingNowAdapter.dispose()
        super.onDestroy()
    }
}
