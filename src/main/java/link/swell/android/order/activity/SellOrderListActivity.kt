/*
 * Shows the seller's sale orders on five ViewPager pages, one per entry of sellTitles, and each
 * page has its own pull-to-refresh layout, RecyclerView, adapter, empty placeholder and page
 * counter, indexed 0 to 4. init builds the pages and lists, then requests page 1 for every tab,
 * passing the tab index so the presenter's callbacks (setOrderList, noMoreOrderList,
 * loadOrderListComplete) can route results back. That tab's page counter decides whether a result
 * replaces the list (page 1) or is appended to it. Pull-to-refresh resets the counter to 1, and
 * load-more increments it before requesting. Row actions go to the presenter or to the detail and
 * modify screens. A successful cancel, tracking entry or RESULT_OK return calls refresh(), which
 * reloads only the tab that is currently selected.
 */
package link.swell.android.order.activity

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.activity_order_list.*
import kotlinx.android.synthetic.main.view_order_list.view.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.SellOrderInfo
import link.swell.android.order.adapter.SellOrderListAdapter
import link.swell.android.order.contract.SellOrderListContract
import link.swell.android.order.presenter.SellOrderListPresenter
import link.swell.android.utils.DisplayUtil
import link.swell.android.widget.decoration.SpacesItemDecoration
import link.swell.android.widget.dialog.InputExpressNumberDialog

/**
 * 卖家-出售订单列表
 */
class SellOrderListActivity : BaseActivity(), SellOrderListContract.View {

    /**
     * Pages in the order initViewPager adds them, so index i here is ViewPager position i and tab
     * i; the pager adapter reads views[position].
     */
    private var views = mutableListOf<View>() // viewpager页面
    /**
     * The index of each title is the tab number passed to the presenter and the suffix of the
     * per-tab fields below, where no suffix means tab 0.
     */
    private val sellTitles = arrayOf("全部", "出售中", "待发货", "已发货", "待收款") // 订单状态

    /**
     * Adapter for tab 0; orderAdapter1 to orderAdapter4 serve tabs 1 to 4 in the same way.
     */
    private lateinit var orderAdapter: SellOrderListAdapter // 订单列表适配器
    private lateinit var orderAdapter1: SellOrderListAdapter
    private lateinit var orderAdapter2: SellOrderListAdapter
    private lateinit var orderAdapter3: SellOrderListAdapter
    private lateinit var orderAdapter4: SellOrderListAdapter
    /**
     * Pull-to-refresh containers per tab, taken from each inflated page in initViewPager; their
     * handlers are installed in registerEvents.
     */
    private lateinit var refreshLayout: PtrClassicFrameLayout
    private lateinit var refreshLayout1: PtrClassicFrameLayout
    private lateinit var refreshLayout2: PtrClassicFrameLayout
    private lateinit var refreshLayout3: PtrClassicFrameLayout
    private lateinit var refreshLayout4: PtrClassicFrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var recyclerView3: RecyclerView
    private lateinit var recyclerView4: RecyclerView
    /**
     * Placeholder per tab, shown by noMoreOrderList only when page 1 came back empty and hidden
     * whenever page 1 has data.
     */
    private lateinit var emptyLayout: ViewGroup
    private lateinit var emptyLayout1: ViewGroup
    private lateinit var emptyLayout2: ViewGroup
    private lateinit var emptyLayout3: ViewGroup
    private lateinit var emptyLayout4: ViewGroup
    
    /**
     * Page counters per tab, starting at 1. Refresh resets a counter to 1 and load-more increments
     * it before requesting; setOrderList and noMoreOrderList compare it with 1 to choose between
     * replacing and appending. Example: after two load-mores on tab 2, mPage2 is 3, so the next
     * result is appended.
     */
    private var mPage0 = 1 // 分页页码
    private var mPage1 = 1
    private var mPage2 = 1
    private var mPage3 = 1
    private var mPage4 = 1

    /**
     * Read from the launching intent in init and applied to tabLayout.currentTab at the end of
     * initViewPager.
     */
    private var tabPosition = 0 // 初始选中的标签页

    companion object {
        
        /**
         * A null context makes ?.apply skip the launch entirely. The tab index travels under the
         * "tabPosition" key, which init reads back with a default of 0.
         */
        fun start(context: Context?, tabPosition: Int) {
            context?.apply { context.startActivity(Intent(context, SellOrderListActivity::class.java)
                    .putExtra("tabPosition", tabPosition))
            }
        }

        /**
         * Shared by the detail and modify screens, so a RESULT_OK from either one triggers
         * refresh() in onActivityResult.
         */
        const val REQUEST_DETAIL = 1001
    }

    /**
     * Assigned first in init, because every later request and every row action goes through it.
     */
    private lateinit var mPresenter: SellOrderListContract.Presenter

    /**
     * The order matters. initViewPager assigns the per-tab views that initRecyclerView configures,
     * and both must run before the five requests so that the results have adapters to land in.
     */
    override fun init() {
        mPresenter = SellOrderListPresenter(this, this)
        titleBar.setTitleText("我的出售")
        // Falls back to tab 0 when the launcher passed no tab index.
        tabPosition = intent.getIntExtra("tabPosition", 0)
        showProgressDialog()
        initViewPager()
        initRecyclerView()
        // Every tab starts at page 1, so the first response for each tab goes through the replace
        // branch of setOrderList.
        mPresenter.getOrderList(mPage0, 0)
        mPresenter.getOrderList(mPage1, 1)
        mPresenter.getOrderList(mPage2, 2)
        mPresenter.getOrderList(mPage3, 3)
        mPresenter.getOrderList(mPage4, 4)
    }

    /**
     * Reads the lateinit adapters and layouts, so it needs init's setup to have run first;
     * otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener {
            onBackPressed()
        }
        // Resetting the counter to 1 before the request makes setOrderList replace the list
        // instead of appending. refresh() reaches this handler through autoRefresh.
        refreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage0 = 1
                mPresenter.getOrderList(mPage0, 0)
            }
        })
        refreshLayout1.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage1 = 1
                mPresenter.getOrderList(mPage1, 1)
            }
        })
        refreshLayout2.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage2 = 1
                mPresenter.getOrderList(mPage2, 2)
            }
        })
        refreshLayout3.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage3 = 1
                mPresenter.getOrderList(mPage3, 3)
            }
        })
        refreshLayout4.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage4 = 1
                mPresenter.getOrderList(mPage4, 4)
            }
        })

        // The counter is incremented before the request, so when the result arrives mPage0 is
        // greater than 1 and setOrderList appends it.
        orderAdapter.setOnLoadMoreListener({
            mPage0++
            mPresenter.getOrderList(mPage0, 0)
        }, recyclerView)

        orderAdapter1.setOnLoadMoreListener({
            mPage1++
            mPresenter.getOrderList(mPage1, 1)
        }, recyclerView1)

        orderAdapter2.setOnLoadMoreListener({
            mPage2++
            mPresenter.getOrderList(mPage2, 2)
        }, recyclerView2)

        orderAdapter3.setOnLoadMoreListener({
            mPage3++
            mPresenter.getOrderList(mPage3, 3)
        }, recyclerView3)

        orderAdapter4.setOnLoadMoreListener({
            mPage4++
            mPresenter.getOrderList(mPage4, 4)
        }, recyclerView4)


        // 出售订单详情
        orderAdapter.setOnItemNoRepeatedClickListener( object : ItemNoRepeatedClickListener() {
            // position indexes the adapter's current data. The detail screen is opened with
            // REQUEST_DETAIL, so a RESULT_OK return reloads the selected tab.
            override fun onItemClick(view: View, position: Int) {
                SellOrderDetailActivity.startForResult(mActivity, orderAdapter.data[position].orderId, REQUEST_DETAIL)
            }
        })

        orderAdapter1.setOnItemNoRepeatedClickListener( object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                SellOrderDetailActivity.startForResult(mActivity, orderAdapter1.data[position].orderId, REQUEST_DETAIL)
            }
        })
        
        orderAdapter2.setOnItemNoRepeatedClickListener( object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                SellOrderDetailActivity.startForResult(mActivity, orderAdapter2.data[position].orderId, REQUEST_DETAIL)
            }
        })

        orderAdapter3.setOnItemNoRepeatedClickListener( object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                SellOrderDetailActivity.startForResult(mActivity, orderAdapter3.data[position].orderId, REQUEST_DETAIL)
            }
        })

        orderAdapter4.setOnItemNoRepeatedClickListener( object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                SellOrderDetailActivity.startForResult(mActivity, orderAdapter4.data[position].orderId, REQUEST_DETAIL)
            }
        })

        // Handles buttons inside a row of tab 0. The other four tabs install identical handlers,
        // so a change here has to be repeated in each of them.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val info = (adapter as SellOrderListAdapter).data[position]
            when (view.id) {
                // Asks for confirmation first. Confirming shows progress and calls the presenter,
                // whose cancelSellComplete callback toasts and refreshes. Dismissing only closes
                // the dialog.
                R.id.cancelSell -> { // 取消出售
                    showDialog("确认取消出售?", null, "确认", "取消", DialogInterface.OnClickListener { di, which ->
                        showProgressDialog()
                        mPresenter.cancelSell(info.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, which ->
                        di.dismiss()
                    }, true)
                }
                // Pre-fills the dialog with the order's product details. The price text is the
                // currency symbol, a space and the price, for example "$ 12.5". On confirm the
                // entered number goes to the presenter, and enterNumberComplete then refreshes.
                R.id.enterTrackingNumber -> { // 录入物流单号
                    InputExpressNumberDialog.Builder(mContext)
                            .setSkuName(info.prodName)
                            .setSkuPrice(info.currencySymbol + " " + info.price)
                            .setSkuSize(info.size)
                            .setSkuAmount(info.prodQuantity)
                            .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                                override fun onConfirm(number: String) {
                                    showProgressDialog()
                                    mPresenter.enterTrackingNumber(info.orderId, number)
                                }
                            })
                            .create()
                            .show()
                }
                // Uses the same request code as the detail screen, so a RESULT_OK from the modify
                // screen also refreshes the current tab.
                R.id.modify -> { // 修改出售
                    ModifySellOrderActivity.startForResult(mActivity, info.orderId, info.prodName, REQUEST_DETAIL)
                }
                // Copies the order's express number as plain text labelled "OrderNum" to the
                // system clipboard, then shows a short toast.
                R.id.copyNumber -> { // 复制快递单号
                    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("OrderNum", info.expressNo)
                    cm.setPrimaryClip(mClipData)
                    ToastShort("复制成功")
                }
            }
        }
        // Same row actions as tab 0, acting on the order taken from the adapter passed in.
        orderAdapter1.setOnItemChildClickListener { adapter, view, position ->
            val info = (adapter as SellOrderListAdapter).data[position]
            when (view.id) {
                R.id.cancelSell -> { // 取消出售
                    showDialog("确认取消出售?", null, "确认", "取消", DialogInterface.OnClickListener { di, which ->
                        showProgressDialog()
                        mPresenter.cancelSell(info.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, which ->
                        di.dismiss()
                    }, true)
                }
                R.id.enterTrackingNumber -> { // 录入物流单号
                    InputExpressNumberDialog.Builder(mContext)
                            .setSkuName(info.prodName)
                            .setSkuPrice(info.currencySymbol + " " + info.price)
                            .setSkuSize(info.size)
                            .setSkuAmount(info.prodQuantity)
                            .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                                override fun onConfirm(number: String) {
                                    showProgressDialog()
                                    mPresenter.enterTrackingNumber(info.orderId, number)
                                }
                            })
                            .create()
                            .show()
                }
                R.id.modify -> { // 修改出售
                    ModifySellOrderActivity.startForResult(mActivity, info.orderId, info.prodName, REQUEST_DETAIL)
                }
                R.id.copyNumber -> { // 复制快递单号
                    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("OrderNum", info.expressNo)
                    cm.setPrimaryClip(mClipData)
                    ToastShort("复制成功")
                }
            }
        }
        // Same row actions as tab 0, for tab 2.
        orderAdapter2.setOnItemChildClickListener { adapter, view, position ->
            val info = (adapter as SellOrderListAdapter).data[position]
            when (view.id) {
                R.id.cancelSell -> { // 取消出售
                    showDialog("确认取消出售?", null, "确认", "取消", DialogInterface.OnClickListener { di, which ->
                        showProgressDialog()
                        mPresenter.cancelSell(info.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, which ->
                        di.dismiss()
                    }, true)
                }
                R.id.enterTrackingNumber -> { // 录入物流单号
                    InputExpressNumberDialog.Builder(mContext)
                            .setSkuName(info.prodName)
                            .setSkuPrice(info.currencySymbol + " " + info.price)
                            .setSkuSize(info.size)
                            .setSkuAmount(info.prodQuantity)
                            .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                                override fun onConfirm(number: String) {
                                    showProgressDialog()
                                    mPresenter.enterTrackingNumber(info.orderId, number)
                                }

                            })
                            .create()
                            .show()
                }
                R.id.modify -> { // 修改出售
                    ModifySellOrderActivity.startForResult(mActivity, info.orderId, info.prodName, REQUEST_DETAIL)
                }
                R.id.copyNumber -> { // 复制快递单号
                    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("OrderNum", info.expressNo)
                    cm.setPrimaryClip(mClipData)
                    ToastShort("复制成功")
                }
            }
        }
        // Same row actions as tab 0, for tab 3.
        orderAdapter3.setOnItemChildClickListener { adapter, view, position ->
            val info = (adapter as SellOrderListAdapter).data[position]
            when (view.id) {
                R.id.cancelSell -> { // 取消出售
                    showDialog("确认取消出售?", null, "确认", "取消", DialogInterface.OnClickListener { di, which ->
                        showProgressDialog()
                        mPresenter.cancelSell(info.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, which ->
                        di.dismiss()
                    }, true)
                }
                R.id.enterTrackingNumber -> { // 录入物流单号
                    InputExpressNumberDialog.Builder(mContext)
                            .setSkuName(info.prodName)
                            .setSkuPrice(info.currencySymbol + " " + info.price)
                            .setSkuSize(info.size)
                            .setSkuAmount(info.prodQuantity)
                            .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                                override fun onConfirm(number: String) {
                                    showProgressDialog()
                                    mPresenter.enterTrackingNumber(info.orderId, number)
                                }

                            })
                            .create()
                            .show()
                }
                R.id.modify -> { // 修改出售
                    ModifySellOrderActivity.startForResult(mActivity, info.orderId, info.prodName, REQUEST_DETAIL)
                }
                R.id.copyNumber -> { // 复制快递单号
                    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("OrderNum", info.expressNo)
                    cm.setPrimaryClip(mClipData)
                    ToastShort("复制成功")
                }
            }
        }
        // Same row actions as tab 0, for tab 4.
        orderAdapter4.setOnItemChildClickListener { adapter, view, position ->
            val info = (adapter as SellOrderListAdapter).data[position]
            when (view.id) {
                R.id.cancelSell -> { // 取消出售
                    showDialog("确认取消出售?", null, "确认", "取消", DialogInterface.OnClickListener { di, which ->
                        showProgressDialog()
                        mPresenter.cancelSell(info.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, which ->
                        di.dismiss()
                    }, true)
                }
                R.id.enterTrackingNumber -> { // 录入物流单号
                    InputExpressNumberDialog.Builder(mContext)
                            .setSkuName(info.prodName)
                            .setSkuPrice(info.currencySymbol + " " + info.price)
                            .setSkuSize(info.size)
                            .setSkuAmount(info.prodQuantity)
                            .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                                override fun onConfirm(number: String) {
                                    showProgressDialog()
                                    mPresenter.enterTrackingNumber(info.orderId, number)
                                }

                            })
                            .create()
                            .show()
                }
                R.id.modify -> { // 修改出售
                    ModifySellOrderActivity.startForResult(mActivity, info.orderId, info.prodName, REQUEST_DETAIL)
                }
                R.id.copyNumber -> { // 复制快递单号
                    val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val mClipData = ClipData.newPlainText("OrderNum", info.expressNo)
                    cm.setPrimaryClip(mClipData)
                    ToastShort("复制成功")
                }
            }
        }

        // One listener is shared by all five adapters. Whichever adapter fires it, only the
        // currently selected tab is reloaded, because refresh() reads tabLayout.currentTab.
        val shouldRefreshListener = object: SellOrderListAdapter.ShouldRefreshListener {
            override fun refresh() {
                this@SellOrderListActivity.refresh()
            }
        }
        orderAdapter.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter1.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter2.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter3.setShouldRefreshListener(shouldRefreshListener)
        orderAdapter4.setShouldRefreshListener(shouldRefreshListener)
    }

    /**
     * This layout supplies titleBar, viewPager and tabLayout, which the synthetic imports
     * reference.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    /**
     * Each page inflates the same layout. The synthetic accessors on itemView find that page's own
     * refreshLayout, recyclerView and emptyLayout, so each group of fields is bound to a distinct
     * page.
     */
    private fun initViewPager() {

        // 全部
        var itemView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout = itemView.refreshLayout
        recyclerView = itemView.recyclerView
        emptyLayout = itemView.emptyLayout
        views.add(itemView)

        // 出售中
        itemView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout1 = itemView.refreshLayout
        recyclerView1 = itemView.recyclerView
        emptyLayout1 = itemView.emptyLayout
        views.add(itemView)

        // 待发货
        itemView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout2 = itemView.refreshLayout
        recyclerView2 = itemView.recyclerView
        emptyLayout2 = itemView.emptyLayout
        views.add(itemView)

        // 已发货
        itemView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout3 = itemView.refreshLayout
        recyclerView3 = itemView.recyclerView
        emptyLayout3 = itemView.emptyLayout
        views.add(itemView)

        // 待收款
        itemView = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout4 = itemView.refreshLayout
        recyclerView4 = itemView.recyclerView
        emptyLayout4 = itemView.emptyLayout
        views.add(itemView)

        // Adds the prebuilt view for the position instead of inflating a new one, which keeps the
        // per-tab fields pointing at the views that are on screen.
        viewPager.adapter = object : BasePagerAdapter<View>(mContext, views) {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = views[position]
                container.addView(view)
                return view
            }
        }
        // Labels the pager's pages with sellTitles, then selects the starting tab from
        // tabPosition.
        tabLayout.setViewPager(viewPager, sellTitles)
        tabLayout.currentTab = tabPosition
    }

    /**
     * Gives each list a vertical linear layout, a 0.5dp divider in color_EEEEEE and an adapter
     * over an empty mutable list. disableLoadMoreIfNotFullPage is called before the adapter is
     * attached.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = layoutManager
        // The 0.5dp divider thickness is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f)
                , resources.getColor(R.color.color_EEEEEE)))
        val dataList = mutableListOf<SellOrderInfo>()
        orderAdapter = SellOrderListAdapter(dataList)
        orderAdapter.disableLoadMoreIfNotFullPage(recyclerView)
        recyclerView.adapter = orderAdapter

        val layoutManager1 = LinearLayoutManager(mContext)
        recyclerView1.layoutManager = layoutManager1
        recyclerView1.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f)
                , resources.getColor(R.color.color_EEEEEE)))
        val dataList1 = mutableListOf<SellOrderInfo>()
        orderAdapter1 = SellOrderListAdapter(dataList1)
        orderAdapter1.disableLoadMoreIfNotFullPage(recyclerView1)
        recyclerView1.adapter = orderAdapter1
        
        val layoutManager2 = LinearLayoutManager(mContext)
        recyclerView2.layoutManager = layoutManager2
        recyclerView2.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f)
                , resources.getColor(R.color.color_EEEEEE)))
        val dataList2 = mutableListOf<SellOrderInfo>()
        orderAdapter2 = SellOrderListAdapter(dataList2)
        orderAdapter2.disableLoadMoreIfNotFullPage(recyclerView2)
        recyclerView2.adapter = orderAdapter2

        val layoutManager3 = LinearLayoutManager(mContext)
        recyclerView3.layoutManager = layoutManager3
        recyclerView3.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f)
                , resources.getColor(R.color.color_EEEEEE)))
        val dataList3 = mutableListOf<SellOrderInfo>()
        orderAdapter3 = SellOrderListAdapter(dataList3)
        orderAdapter3.disableLoadMoreIfNotFullPage(recyclerView3)
        recyclerView3.adapter = orderAdapter3

        val layoutManager4 = LinearLayoutManager(mContext)
        recyclerView4.layoutManager = layoutManager4
        recyclerView4.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f)
                , resources.getColor(R.color.color_EEEEEE)))
        val dataList4 = mutableListOf<SellOrderInfo>()
        orderAdapter4 = SellOrderListAdapter(dataList4)
        orderAdapter4.disableLoadMoreIfNotFullPage(recyclerView4)
        recyclerView4.adapter = orderAdapter4
    }
    

    /**
     * Applies a successful page to the given tab. On page 1 the adapter is disposed, its data
     * replaced and the placeholder hidden. On later pages the rows are appended and the load-more
     * footer is marked complete. Example: with mPage1 at 2, the rows are added after the existing
     * ones. An index outside 0 to 4 is ignored.
     */
    override fun setOrderList(list: List<SellOrderInfo>, tab: Int) {
        when (tab){
            0 -> {
                if (mPage0 == 1) {
                    // Disposed before its data is replaced, as onDestroy also does at teardown.
                    orderAdapter.dispose()
                    orderAdapter.setNewData(list)
                    emptyLayout.visibility = View.GONE
                } else {
                    orderAdapter.addData(list)
                    orderAdapter.loadMoreComplete()
                }
            }
            1 -> {
                if (mPage1 == 1) {
                    orderAdapter1.dispose()
                    orderAdapter1.setNewData(list)
                    emptyLayout1.visibility = View.GONE
                } else {
                    orderAdapter1.addData(list)
                    orderAdapter1.loadMoreComplete()
                }
            }
            2 -> {
                if (mPage2 == 1) {
                    orderAdapter2.dispose()
                    orderAdapter2.setNewData(list)
                    emptyLayout2.visibility = View.GONE
                } else {
                    orderAdapter2.addData(list)
                    orderAdapter2.loadMoreComplete()
                }
            }
            3 -> {
                if (mPage3 == 1) {
                    orderAdapter3.dispose()
                    orderAdapter3.setNewData(list)
                    emptyLayout3.visibility = View.GONE
                } else {
                    orderAdapter3.addData(list)
                    orderAdapter3.loadMoreComplete()
                }
            }
            4 -> {
                if (mPage4 == 1) {
                    orderAdapter4.dispose()
                    orderAdapter4.setNewData(list)
                    emptyLayout4.visibility = View.GONE
                } else {
                    orderAdapter4.addData(list)
                    orderAdapter4.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Ends the pull-to-refresh animation for the tab that finished loading; an index outside 0 to
     * 4 does nothing.
     */
    override fun loadOrderListComplete(tab: Int) {
        when (tab){
            0 -> refreshLayout.refreshComplete()
            1 -> refreshLayout1.refreshComplete()
            2 -> refreshLayout2.refreshComplete()
            3 -> refreshLayout3.refreshComplete()
            4 -> refreshLayout4.refreshComplete()
        }
    }

    /**
     * Handles an empty result. On page 1 the list is cleared and the placeholder shown. On a later
     * page the rows stay, load-more is marked ended and the placeholder stays hidden. Example:
     * mPage3 is 2 after one load-more, so loadMoreEnd runs and emptyLayout3 is GONE.
     */
    override fun noMoreOrderList(tab: Int) {
        when (tab){
            0 -> {
                if (mPage0 == 1) {
                    orderAdapter.setNewData(mutableListOf())
                }else{
                    orderAdapter.loadMoreEnd()
                }
                emptyLayout.visibility = if (mPage0 == 1) View.VISIBLE else View.GONE
            }
            1 -> {
                if (mPage1 == 1) {
                    orderAdapter1.setNewData(mutableListOf())
                }else{
                    orderAdapter1.loadMoreEnd()
                }
                emptyLayout1.visibility = if (mPage1 == 1) View.VISIBLE else View.GONE
            }
            2 -> {
                if (mPage2 == 1) {
                    orderAdapter2.setNewData(mutableListOf())
                }else{
                    orderAdapter2.loadMoreEnd()
                }
                emptyLayout2.visibility = if (mPage2 == 1) View.VISIBLE else View.GONE
            }
            3 -> {
                if (mPage3 == 1) {
                    orderAdapter3.setNewData(mutableListOf())
                }else{
                    orderAdapter3.loadMoreEnd()
                }
                emptyLayout3.visibility = if (mPage3 == 1) View.VISIBLE else View.GONE
            }
            4 -> {
                if (mPage4 == 1) {
                    orderAdapter4.setNewData(mutableListOf())
                }else{
                    orderAdapter4.loadMoreEnd()
                }
                emptyLayout4.visibility = if (mPage4 == 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Presenter callback after a cancellation succeeds; it reloads only the visible tab.
     */
    override fun cancelSellComplete() {
        ToastShort("取消成功")
        refresh()
    }
    

    /**
     * Presenter callback after a tracking number is saved; it reloads only the visible tab.
     */
    override fun enterNumberComplete() {
        ToastShort("录入成功")
        refresh()
    }

    /**
     * Triggers the pull-to-refresh of the selected tab. That runs its PtrHandler, which resets the
     * tab's counter to 1 and requests page 1. A currentTab outside 0 to 4 does nothing.
     */
    private fun refresh(){
        val currentTab = tabLayout.currentTab
        when (currentTab){
            0 -> refreshLayout.autoRefresh()
            1 -> refreshLayout1.autoRefresh()
            2 -> refreshLayout2.autoRefresh()
            3 -> refreshLayout3.autoRefresh()
            4 -> refreshLayout4.autoRefresh()
        }
    }

    /**
     * Only REQUEST_DETAIL with RESULT_OK reloads the current tab. Cancelled results and other
     * request codes leave the lists unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_DETAIL -> {
                if (resultCode == Activity.RESULT_OK){
                    refresh()
                }
            }
        }
    }
    
    /**
     * All five adapters are disposed before the base class tears the activity down.
     */
    override fun onDestroy() {
        dispose(orderAdapter, orderAdapter1, orderAdapter2, orderAdapter3, orderAdapter4)
        super.onDestroy()
    }
    
    /**
     * Calls dispose on each adapter passed in, in argument order.
     */
    private fun dispose(vararg adapter: SellOrderListAdapter){
        adapter.forEach { 
            it.dispose()
        }
    }

}
