/*
 * Shows the buyer's orders in five swipeable tabs. Each tab is a pull-to-refresh list with its own
 * adapter, empty view and page counter. init builds the pager pages, sets up the lists and asks
 * the presenter for page 1 of every tab. registerEvents then wires refresh, load-more, row taps
 * and row buttons, and each of these reaches the presenter with a tab index from 0 to 4. The
 * presenter answers through setOrderList, noMoreList and refreshComplete with that same index, and
 * the tab's page counter decides whether the answer replaces or extends its list. Order actions,
 * adapter requests and OK results from the detail screen all reload whichever tab is currently
 * selected.
 */
package link.swell.android.product.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.activity_order_list.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.BuyOrderInfo
import link.swell.android.home.activity.HomeActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.product.adapter.BuyOrderListAdapter
import link.swell.android.product.contract.BuyOrderListContract
import link.swell.android.product.presenter.BuyOrderListPresenter
import link.swell.android.utils.DisplayUtil
import link.swell.android.widget.decoration.SpacesItemDecoration

/**
 * Acts as the view side of BuyOrderListContract. Each tab's state sits in a parallel set of
 * fields: no suffix for tab 0 and suffixes 1 to 4 for the rest. Index n in mTitles, mViews, the
 * presenter calls and the callbacks always means the same set.
 */
class BuyOrderListActivity : BaseActivity(), BuyOrderListContract.View {

    override fun getLayoutId(): Int = R.layout.activity_order_list

    /**
     * Created in init. registerEvents and every callback go through it, so nothing may reach the
     * presenter before init has run.
     */
    lateinit var mPresenter: BuyOrderListContract.Presenter

    /**
     * Tab labels in tab order. tabLayout.setViewPager pairs them with the pages by position, so a
     * new tab needs a label here, a page in mViews and its own field set.
     */
    private val mTitles = arrayOf("全部", "待付款", "待发货", "待收货", "待确权")
    /**
     * Filled by initViewPager in tab order 0 to 4. The pager adapter serves pages from it by
     * position.
     */
    private var mViews: MutableList<View> = arrayListOf()

    /**
     * Views and adapter of tab 0. They are found in initViewPager and configured in
     * initRecyclerView, so reading them earlier throws because they are lateinit.
     */
    private lateinit var refreshLayout: PtrClassicFrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var orderAdapter: BuyOrderListAdapter
    private lateinit var emptyLayout: ViewGroup

    private lateinit var refreshLayout1: PtrClassicFrameLayout
    private lateinit var recyclerView1: RecyclerView
    private lateinit var orderAdapter1: BuyOrderListAdapter
    private lateinit var emptyLayout1: ViewGroup

    private lateinit var refreshLayout2: PtrClassicFrameLayout
    private lateinit var recyclerView2: RecyclerView
    private lateinit var orderAdapter2: BuyOrderListAdapter
    private lateinit var emptyLayout2: ViewGroup

    private lateinit var refreshLayout3: PtrClassicFrameLayout
    private lateinit var recyclerView3: RecyclerView
    private lateinit var orderAdapter3: BuyOrderListAdapter
    private lateinit var emptyLayout3: ViewGroup

    private lateinit var refreshLayout4: PtrClassicFrameLayout
    private lateinit var recyclerView4: RecyclerView
    private lateinit var orderAdapter4: BuyOrderListAdapter
    private lateinit var emptyLayout4: ViewGroup

    /**
     * Next page to request for each tab, starting at 1. A pull-to-refresh sets it back to 1, and
     * load-more adds 1 before asking. setOrderList and noMoreList read it to tell a first page
     * from a later one. For example, two load-mores on tab 3 leave mPage3 at 3, and a refresh then
     * resets it to 1.
     */
    private var mPage0 = 1
    private var mPage1 = 1
    private var mPage2 = 1
    private var mPage3 = 1
    private var mPage4 = 1

    /**
     * The starting list handed to all five adapters, so they all begin on this one instance.
     */
    private val mData:MutableList<BuyOrderInfo> = arrayListOf()

    /**
     * The order matters here. Pages must be inflated before initRecyclerView configures their
     * lists, and both must be done before the five page-1 requests, whose answers touch those
     * views.
     */
    override fun init() {
        mPresenter = BuyOrderListPresenter(this, this)
        titleBar.setTitleText("我的购买")

        initViewPager()
        initRecyclerView()

        // One request per tab, with indexes 0 to 4 and page 1, so each tab's first answer replaces
        // its data rather than appending.
        mPresenter.getOrderList(mPage0, 0)
        mPresenter.getOrderList(mPage1, 1)
        mPresenter.getOrderList(mPage2, 2)
        mPresenter.getOrderList(mPage3, 3)
        mPresenter.getOrderList(mPage4, 4)
    }

    /**
     * Reads every lateinit field set in init, so it has to run after init.
     */
    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }
        // Each tab gets its own handler, which resets only that tab's counter before asking for
        // page 1. autoRefresh in refreshList ends up here as well.
        refreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage0 = 1
                mPresenter.getOrderList(mPage0, 0)
            }
        })
        refreshLayout1.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage1 = 1
                mPresenter.getOrderList(mPage1, 1)
            }
        })
        refreshLayout2.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage2 = 1
                mPresenter.getOrderList(mPage2, 2)
            }
        })
        refreshLayout3.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage3 = 1
                mPresenter.getOrderList(mPage3, 3)
            }
        })
        refreshLayout4.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage4 = 1
                mPresenter.getOrderList(mPage4, 4)
            }
        })
        // Load-more raises the counter before the request, so the answer reaches setOrderList with
        // a page above 1 and is appended.
        orderAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage0++
                mPresenter.getOrderList(mPage0, 0)
            }
        }, recyclerView)
        orderAdapter1.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage1++
                mPresenter.getOrderList(mPage1, 1)
            }
        }, recyclerView1)
        orderAdapter2.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage2++
                mPresenter.getOrderList(mPage2, 2)
            }
        }, recyclerView2)
        orderAdapter3.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage3++
                mPresenter.getOrderList(mPage3, 3)
            }
        }, recyclerView3)
        orderAdapter4.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                mPage4++
                mPresenter.getOrderList(mPage4, 4)
            }
        }, recyclerView4)
        // A row tap opens the detail screen for a result under REQUEST_DETAIL. The order is read
        // by position from the tapped tab's own adapter data.
        orderAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val info = orderAdapter.data[position]
                BuyOrderDetailActivity.startForResult(mActivity, info.orderId, REQUEST_DETAIL)
            }
        })
        orderAdapter1.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val info = orderAdapter1.data[position]
                BuyOrderDetailActivity.startForResult(mActivity, info.orderId, REQUEST_DETAIL)
            }
        })
        orderAdapter2.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val info = orderAdapter2.data[position]
                BuyOrderDetailActivity.startForResult(mActivity, info.orderId, REQUEST_DETAIL)
            }
        })
        orderAdapter3.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val info = orderAdapter3.data[position]
                BuyOrderDetailActivity.startForResult(mActivity, info.orderId, REQUEST_DETAIL)
            }
        })
        orderAdapter4.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val info = orderAdapter4.data[position]
                BuyOrderDetailActivity.startForResult(mActivity, info.orderId, REQUEST_DETAIL)
            }
        })
        // One listener is shared by all five adapters. The adapter argument says which list was
        // tapped, and the cast holds because this listener is only given to BuyOrderListAdapter
        // instances below.
        val itemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            val info = (adapter as BuyOrderListAdapter).data[i]
            when (view.id) {
                // Opens the on-site QR code screen with the order's number and id.
                R.id.pickUp -> OnSiteQRCodeActivity.start(mContext, info.orderNo, info.orderId)
                // payMoney and lookExpress only show a short toast.
                R.id.payMoney -> ToastShort("付款")
                // Cancel and confirm-receipt ask first. Only the positive button calls the
                // presenter, which answers later through canceled or confirmReceipted, and both
                // buttons close the dialog.
                R.id.cancel -> showDialog("是否取消订单？", null, "确认", "取消", DialogInterface.OnClickListener { dialog, i ->
                    mPresenter.cancel(info.orderId)
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, true)
                R.id.confirmReceipt -> showDialog("是否确认收货？", null, "确认", "取消", DialogInterface.OnClickListener { dialog, i ->
                    mPresenter.confirmReceipt(info.orderId)
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, true)
                R.id.lookExpress -> ToastShort("查看物流")
                R.id.toAuth -> {
                    // The single button closes the dialog, posts a null value on the "toScan"
                    // channel of LiveEventBus and then opens HomeActivity. Observers react to the
                    // post itself, since it carries no value.
                    showDialog("请扫描已购买的商品进行确权", null, "确定", null, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        LiveEventBus.get().with("toScan").postValue(null)
                        goActivity(HomeActivity::class.java)
                    }, null, true)

                }
            }
        }
        // The same listener instance goes to every tab, so a new row button needs handling only
        // once, in the when above.
        orderAdapter.onItemChildClickListener = itemChildClickListener
        orderAdapter1.onItemChildClickListener = itemChildClickListener
        orderAdapter2.onItemChildClickListener = itemChildClickListener
        orderAdapter3.onItemChildClickListener = itemChildClickListener
        orderAdapter4.onItemChildClickListener = itemChildClickListener
        // Lets an adapter ask for a reload. It reloads the currently selected tab, whichever
        // adapter asked.
        val shouldRefreshListener = object : BuyOrderListAdapter.ShouldRefreshListener {
            override fun refresh() {
                refreshList()
            }
        }
        orderAdapter.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter1.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter2.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter3.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter4.setShouldRefreshListener(shouldRefreshListener)
    }

    /**
     * Inflates view_order_list five times, once per tab, and pulls the refresh layout, list and
     * empty view out of each. The order in which pages are added to mViews fixes their tab index.
     */
    private fun initViewPager() {

        val view: View = LayoutInflater.from(mContext)
                .inflate(R.layout.view_order_list, null)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyLayout = view.findViewById(R.id.emptyLayout)
        mViews.add(view)

        val view1: View = LayoutInflater.from(mContext)
                .inflate(R.layout.view_order_list, null)
        refreshLayout1 = view1.findViewById(R.id.refreshLayout)
        recyclerView1 = view1.findViewById(R.id.recyclerView)
        emptyLayout1 = view1.findViewById(R.id.emptyLayout)
        mViews.add(view1)

        val view2: View = LayoutInflater.from(mContext)
                .inflate(R.layout.view_order_list, null)
        refreshLayout2 = view2.findViewById(R.id.refreshLayout)
        recyclerView2 = view2.findViewById(R.id.recyclerView)
        emptyLayout2 = view2.findViewById(R.id.emptyLayout)
        mViews.add(view2)

        val view3: View = LayoutInflater.from(mContext)
                .inflate(R.layout.view_order_list, null)
        refreshLayout3 = view3.findViewById(R.id.refreshLayout)
        recyclerView3 = view3.findViewById(R.id.recyclerView)
        emptyLayout3 = view3.findViewById(R.id.emptyLayout)
        mViews.add(view3)

        val view4: View = LayoutInflater.from(mContext)
                .inflate(R.layout.view_order_list, null)
        refreshLayout4 = view4.findViewById(R.id.refreshLayout)
        recyclerView4 = view4.findViewById(R.id.recyclerView)
        emptyLayout4 = view4.findViewById(R.id.emptyLayout)
        mViews.add(view4)


        viewPager.adapter = object : BasePagerAdapter<View>(mContext, mViews) {
            // Pages are built ahead of time, so this only attaches the cached view for the
            // position instead of inflating one.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = mViews[position]
                container.addView(view)
                return view
            }
        }

        // Links the tabs to the pager using mTitles; its length and order must match mViews.
        tabLayout.setViewPager(viewPager, mTitles)
        // Opens on the tab given by the "tabPosition" extra that start puts in, or tab 0 when the
        // extra is absent.
        tabLayout.currentTab = intent.getIntExtra("tabPosition", 0)
    }

    /**
     * Gives every tab the same setup: a vertical list, a 0.5 dp divider in color_EEEEEE, and a
     * BuyOrderListAdapter over mData with load-more turned off while the first page does not fill
     * the screen.
     */
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter = BuyOrderListAdapter(mData)
        orderAdapter.disableLoadMoreIfNotFullPage(recyclerView)
        recyclerView.adapter = orderAdapter

        recyclerView1.layoutManager = LinearLayoutManager(mContext)
        recyclerView1.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter1 = BuyOrderListAdapter(mData)
        orderAdapter1.disableLoadMoreIfNotFullPage(recyclerView1)
        recyclerView1.adapter = orderAdapter1

        recyclerView2.layoutManager = LinearLayoutManager(mContext)
        recyclerView2.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter2 = BuyOrderListAdapter(mData)
        orderAdapter2.disableLoadMoreIfNotFullPage(recyclerView2)
        recyclerView2.adapter = orderAdapter2

        recyclerView3.layoutManager = LinearLayoutManager(mContext)
        recyclerView3.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter3 = BuyOrderListAdapter(mData)
        orderAdapter3.disableLoadMoreIfNotFullPage(recyclerView3)
        recyclerView3.adapter = orderAdapter3

        recyclerView4.layoutManager = LinearLayoutManager(mContext)
        recyclerView4.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter4 = BuyOrderListAdapter(mData)
        orderAdapter4.disableLoadMoreIfNotFullPage(recyclerView4)
        recyclerView4.adapter = orderAdapter4
    }

    /**
     * Called by the presenter with the tab index of the request. When that tab's counter is 1, the
     * result replaces the list and hides the empty view. Otherwise it is appended and the
     * load-more footer is told the load finished. For example, with mPage0 at 2 and ten orders
     * arriving, the ten go after the rows already shown.
     */
    override fun setOrderList(info: List<BuyOrderInfo>, tab: Int) {
        when (tab) {
            0 -> {
                if (mPage0 == 1) {
                    // The adapter's dispose runs on the current rows before they are replaced.
                    orderAdapter.dispose()
                    orderAdapter.setNewData(info)
                    emptyLayout.visibility = View.GONE
                } else {
                    orderAdapter.addData(info)
                    orderAdapter.loadMoreComplete()
                }
            }
            1 -> {
                if (mPage1 == 1) {
                    orderAdapter1.dispose()
                    orderAdapter1.setNewData(info)
                    emptyLayout1.visibility = View.GONE
                } else {
                    orderAdapter1.addData(info)
                    orderAdapter1.loadMoreComplete()
                }
            }
            2 -> {
                if (mPage2 == 1) {
                    orderAdapter2.dispose()
                    orderAdapter2.setNewData(info)
                    emptyLayout2.visibility = View.GONE
                } else {
                    orderAdapter2.addData(info)
                    orderAdapter2.loadMoreComplete()
                }
            }
            3 -> {
                if (mPage3 == 1) {
                    orderAdapter3.dispose()
                    orderAdapter3.setNewData(info)
                    emptyLayout3.visibility = View.GONE
                } else {
                    orderAdapter3.addData(info)
                    orderAdapter3.loadMoreComplete()
                }
            }
            4 -> {
                if (mPage4 == 1) {
                    orderAdapter4.dispose()
                    orderAdapter4.setNewData(info)
                    emptyLayout4.visibility = View.GONE
                } else {
                    orderAdapter4.addData(info)
                    orderAdapter4.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Stops the pull header of the given tab. An index outside 0 to 4 does nothing.
     */
    override fun refreshComplete(tab: Int) {
        when (tab) {
            0 -> refreshLayout.refreshComplete()
            1 -> refreshLayout1.refreshComplete()
            2 -> refreshLayout2.refreshComplete()
            3 -> refreshLayout3.refreshComplete()
            4 -> refreshLayout4.refreshComplete()
        }
    }

    /**
     * Called when a request brought no orders for the tab. On page 1 the list is cleared and the
     * empty view shown. On later pages the footer switches to its end state and the empty view
     * stays hidden. For example, tab 1 with mPage1 at 1 ends with an empty list and emptyLayout1
     * visible.
     */
    override fun noMoreList(tab: Int) {
        when (tab) {
            0 -> {
                if (mPage0 == 1) orderAdapter.setNewData(arrayListOf()) else orderAdapter.loadMoreEnd()
                emptyLayout.visibility = if (mPage0 == 1) View.VISIBLE else View.GONE
            }
            1 -> {
                if (mPage1 == 1) orderAdapter1.setNewData(arrayListOf()) else orderAdapter1.loadMoreEnd()
                emptyLayout1.visibility = if (mPage1 == 1) View.VISIBLE else View.GONE
            }
            2 -> {
                if (mPage2 == 1) orderAdapter2.setNewData(arrayListOf()) else orderAdapter2.loadMoreEnd()
                emptyLayout2.visibility = if (mPage2 == 1) View.VISIBLE else View.GONE
            }
            3 -> {
                if (mPage3 == 1) orderAdapter3.setNewData(arrayListOf()) else orderAdapter3.loadMoreEnd()
                emptyLayout3.visibility = if (mPage3 == 1) View.VISIBLE else View.GONE
            }
            4 -> {
                if (mPage4 == 1) orderAdapter4.setNewData(arrayListOf()) else orderAdapter4.loadMoreEnd()
                emptyLayout4.visibility = if (mPage4 == 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Shows a confirmation and reloads the current tab at once, without waiting for the dialog to
     * close.
     */
    override fun canceled() {
        showDialog("取消成功", null, "好的", null, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }, null, true)
        refreshList()
    }

    /**
     * After a confirmed receipt the current tab is reloaded, with no dialog.
     */
    override fun confirmReceipted() {
        refreshList()
    }

    /**
     * Chooses the tab by tabLayout.currentTab, so the reload goes to whichever tab is showing.
     * autoRefresh drives the pull header, which runs that tab's handler, so its counter is reset
     * to 1 before the request.
     */
    private fun refreshList(){
        when (tabLayout.currentTab) {
            0 -> refreshLayout.autoRefresh()
            1 -> refreshLayout1.autoRefresh()
            2 -> refreshLayout2.autoRefresh()
            3 -> refreshLayout3.autoRefresh()
            4 -> refreshLayout4.autoRefresh()
        }
    }

    companion object {
        /**
         * Request code shared by the row-tap launches and onActivityResult, so both must keep the
         * same value.
         */
        const val REQUEST_DETAIL = 1001
        /**
         * Entry point for other screens. tabPosition picks the tab shown first and should lie in 0
         * to 4 to match a tab.
         */
        fun start(context: Context?, tabPosition: Int) {
            // With a null context it returns without starting anything.
            if (context == null) return
            context.startActivity(Intent(context, BuyOrderListActivity::class.java)
                .putExtra("tabPosition", tabPosition))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads when the detail screen reports RESULT_OK: the order was paid, cancelled,
        // received or given a new address. Any other result leaves the list as it is.
        if (requestCode == REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {
            refreshList()
        }
    }

    override fun onDestroy() {
        // Disposes all five adapters before the base class tears the screen down.
        dispose(orderAdapter,orderAdapter1,orderAdapter2, orderAdapter3,orderAdapter4)
        super.onDestroy()
    }

    /**
     * Calls dispose on each adapter passed, in argument order, and does nothing when none is
     * passed.
     */
    private fun dispose(vararg adapter: BuyOrderListAdapter) {
        adapter.forEach {
            it.dispose()
        }
    }

}
