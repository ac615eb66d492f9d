/*
 * Shows the user's purchase orders in five swipeable pages. Each page is its own pull-to-refresh
 * list, with its own adapter, empty view and page counter. init builds the pages and requests page
 * 1 for all five tabs at once. The presenter answers through setOrderList, noMoreOrderList and
 * loadOrderListComplete, each keyed by a tab index from 0 to 4. The counter mPageN for a tab
 * decides whether a response replaces that tab's list (page 1) or is appended to it. Row actions
 * and results from the detail screen lead to refresh(), which reloads only the tab being shown.
 */
package link.swell.android.order.activity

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

import com.chad.library.adapter.base.BaseQuickAdapter

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.activity_order_list.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.adapter.BasePagerAdapter
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.PurchaseOrder
import link.swell.android.home.activity.HomeActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.order.adapter.PurchaseOrderListAdapter
import link.swell.android.order.contract.PurchaseOrderListContract
import link.swell.android.order.presenter.PurchaseOrderListPresenter
import link.swell.android.utils.DisplayUtil
import link.swell.android.widget.decoration.SpacesItemDecoration

/**
 * Acts as the presenter's View: the presenter calls back here with the tab index it was given, and
 * that index selects which of the five field sets is touched.
 */
class PurchaseOrderListActivity :  BaseActivity(), PurchaseOrderListContract.View {

    /**
     * Created in init; it is lateinit, so any handler that fires before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: PurchaseOrderListContract.Presenter

    /**
     * Read from the launch intent (0 when the extra is absent) and used once, to pick the tab
     * shown first.
     */
    private var tabPosition: Int = 0
    /**
     * One title per page; the array order must match the order of views and the tab indexes 0 to 4
     * used by every callback below.
     */
    private val purchaseTitles = arrayOf("全部", "出价中", "待付款", "待收货", "待确权")
    /**
     * Filled by initViewPager in tab order, so the index into this list is the pager position.
     */
    private var views: MutableList<View> = mutableListOf()

    /**
     * Fields without a suffix belong to tab 0, and suffixes 1 to 4 belong to tabs 1 to 4; each
     * group of five is set in initViewPager or initRecyclerView.
     */
    private lateinit var orderAdapter: PurchaseOrderListAdapter
    private lateinit var orderAdapter1: PurchaseOrderListAdapter
    private lateinit var orderAdapter2: PurchaseOrderListAdapter
    private lateinit var orderAdapter3: PurchaseOrderListAdapter
    private lateinit var orderAdapter4: PurchaseOrderListAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerView1: RecyclerView
    private lateinit var recyclerView2: RecyclerView
    private lateinit var recyclerView3: RecyclerView
    private lateinit var recyclerView4: RecyclerView

    private lateinit var emptyLayout: ViewGroup
    private lateinit var emptyLayout1: ViewGroup
    private lateinit var emptyLayout2: ViewGroup
    private lateinit var emptyLayout3: ViewGroup
    private lateinit var emptyLayout4: ViewGroup

    private lateinit var refreshLayout: PtrClassicFrameLayout
    private lateinit var refreshLayout1: PtrClassicFrameLayout
    private lateinit var refreshLayout2: PtrClassicFrameLayout
    private lateinit var refreshLayout3: PtrClassicFrameLayout
    private lateinit var refreshLayout4: PtrClassicFrameLayout

    /**
     * Page counters per tab: pull-to-refresh resets a counter to 1 and load-more raises it by one.
     * For example, after two load-mores on tab 2, mPage2 is 3, so the next setOrderList for tab 2
     * appends instead of replacing.
     */
    private var mPage0 = 1
    private var mPage1 = 1
    private var mPage2 = 1
    private var mPage3 = 1
    private var mPage4 = 1

    companion object {
        /**
         * The safe call skips the launch when context is null; tabPosition travels as the
         * "tabPosition" extra that init reads back.
         */
        fun start(context: Context?, tabPosition: Int) {
            context?.startActivity(Intent(context, PurchaseOrderListActivity::class.java)
                .putExtra("tabPosition", tabPosition))
        }

        /**
         * Shared by the detail and modify screens, so a RESULT_OK from either one triggers
         * refresh() in onActivityResult.
         */
        const val REQUEST_DETAIL = 1001
    }

    override fun getLayoutId(): Int = R.layout.activity_order_list

    /**
     * initViewPager must run before initRecyclerView, because the recycler views are only found
     * inside the pages it inflates. registerEvents dereferences these lateinit fields, so it has
     * to run after this method.
     */
    override fun init() {
        mPresenter = PurchaseOrderListPresenter(this, this)
        titleBar.setTitleText("我的购买")
        tabPosition = intent.getIntExtra("tabPosition", 0);
        showProgressDialog()
        initViewPager();
        initRecyclerView()
        // All five tabs are requested up front, not just the visible one, each starting from its
        // page-1 counter.
        mPresenter.getOrderList(mPage0, 0)
        mPresenter.getOrderList(mPage1, 1)
        mPresenter.getOrderList(mPage2, 2)
        mPresenter.getOrderList(mPage3, 3)
        mPresenter.getOrderList(mPage4, 4)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })

        // Resetting the counter to 1 before the request makes the response take the replace branch
        // in setOrderList; the spinner stops when loadOrderListComplete(0) arrives.
        refreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage0 = 1
                mPresenter.getOrderList(mPage0,0)
            }
        })

        refreshLayout1.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage1 = 1
                mPresenter.getOrderList(mPage1,1)
            }
        })

        refreshLayout2.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage2 = 1
                mPresenter.getOrderList(mPage2,2)
            }
        })

        refreshLayout3.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage3 = 1
                mPresenter.getOrderList(mPage3,3)
            }
        })

        refreshLayout4.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                mPage4 = 1
                mPresenter.getOrderList(mPage4,4)
            }
        })

        // The counter is raised before the request, so the response sees mPage0 > 1 (for example,
        // 1 becomes 2) and is appended with loadMoreComplete.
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

        // Opens the detail screen for the tapped row's order number, reading the row from the same
        // adapter whose list was tapped.
        orderAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                PurchaseOrderDetailActivity.startForResult(mActivity, orderAdapter.data[position].orderNo, REQUEST_DETAIL)
            }
        })

        orderAdapter1.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                PurchaseOrderDetailActivity.startForResult(mActivity, orderAdapter1.data[position].orderNo, REQUEST_DETAIL)
            }
        })

        orderAdapter2.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                PurchaseOrderDetailActivity.startForResult(mActivity, orderAdapter2.data[position].orderNo, REQUEST_DETAIL)
            }
        })

        orderAdapter3.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                PurchaseOrderDetailActivity.startForResult(mActivity, orderAdapter3.data[position].orderNo, REQUEST_DETAIL)
            }
        })

        orderAdapter4.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                PurchaseOrderDetailActivity.startForResult(mActivity, orderAdapter4.data[position].orderNo, REQUEST_DETAIL)
            }
        })

        // One listener serves all five adapters. It casts the adapter it is handed to read the
        // row's order, so the same code works for whichever tab raised the click.
        val listener = BaseQuickAdapter.OnItemChildClickListener() { adapter, view, i ->
            val order = (adapter as PurchaseOrderListAdapter).data[i]
            when (view.id) {
                R.id.copyNumber -> {
                    // Puts the order's expressNo on the system clipboard under the label
                    // "OrderNum", then shows a short toast.
                    val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE)as ClipboardManager
                    cmb.setPrimaryClip(ClipData.newPlainText("OrderNum", order.expressNo))
                    ToastShort("复制成功")
                }
                // Uses REQUEST_DETAIL, so a successful edit refreshes the current tab through
                // onActivityResult.
                R.id.modify -> ModifyPurchaseOrderActivity.startForResult(mActivity, order.orderNo, order.nameEng, REQUEST_DETAIL)

                R.id.toLink -> {
                    // Posts a null value on the "toScan" channel before going to HomeActivity;
                    // whoever listens on that channel does the rest.
                    LiveEventBus.get().with("toScan").postValue(null)
                    goActivity(HomeActivity::class.java)
                }

                R.id.cancelPurchase -> {
                    // Only the positive button calls the presenter; the outcome returns through
                    // cancelPurchaseComplete. Both buttons dismiss the dialog themselves.
                    showDialog("确认退出竞拍？", null, "确认", "取消", DialogInterface.OnClickListener { di, i ->
                        mPresenter.cancelPurchase(order.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                    }, true)
                }

                // Same pattern as cancel: the positive button asks the presenter to confirm
                // receipt, and success returns through confirmReceiptComplete.
                R.id.confirmReceipt -> {
                    showDialog("是否确认收货？", null, "确认", "取消", DialogInterface.OnClickListener { di, i ->
                        mPresenter.confirmReceipt(order.orderId)
                        di.dismiss()
                    }, DialogInterface.OnClickListener { di, i ->
                        di.dismiss()
                    }, true)
                }
            }
        }

        orderAdapter.setOnItemChildClickListener(listener)
        orderAdapter1.setOnItemChildClickListener(listener)
        orderAdapter2.setOnItemChildClickListener(listener)
        orderAdapter3.setOnItemChildClickListener(listener)
        orderAdapter4.setOnItemChildClickListener(listener)

        // One listener object is shared by all adapters. The qualified
        // this@PurchaseOrderListActivity is required: an unqualified refresh() inside this object
        // would call the object's own refresh and recurse forever.
        object : PurchaseOrderListAdapter.ShouldRefreshListener {
            override fun refresh() {
                this@PurchaseOrderListActivity.refresh()
            }
        }.also {
            orderAdapter.setShouldRefreshListener(it)
            orderAdapter1.setShouldRefreshListener(it)
            orderAdapter2.setShouldRefreshListener(it)
            orderAdapter3.setShouldRefreshListener(it)
            orderAdapter4.setShouldRefreshListener(it)
        }
    }

    private fun initViewPager() {
        // The same layout is inflated five times with no parent, so each page gets its own
        // refreshLayout, recyclerView and emptyLayout, found by the same ids.
        val view = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        emptyLayout = view.findViewById(R.id.emptyLayout)
        views.add(view)

        val view1 = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout1 = view1.findViewById(R.id.refreshLayout)
        recyclerView1 = view1.findViewById(R.id.recyclerView)
        emptyLayout1 = view1.findViewById(R.id.emptyLayout)
        views.add(view1)

        val view2 = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout2 = view2.findViewById(R.id.refreshLayout)
        recyclerView2 = view2.findViewById(R.id.recyclerView)
        emptyLayout2 = view2.findViewById(R.id.emptyLayout)
        views.add(view2)

        val view3 = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout3 = view3.findViewById(R.id.refreshLayout)
        recyclerView3 = view3.findViewById(R.id.recyclerView)
        emptyLayout3 = view3.findViewById(R.id.emptyLayout)
        views.add(view3)

        val view4 = LayoutInflater.from(mContext).inflate(R.layout.view_order_list, null)
        refreshLayout4 = view4.findViewById(R.id.refreshLayout)
        recyclerView4 = view4.findViewById(R.id.recyclerView)
        emptyLayout4 = view4.findViewById(R.id.emptyLayout)
        views.add(view4)

        // Pages are built once and reused: instantiateItem only adds the prebuilt view for a
        // position to the container and returns it as the page key.
        viewPager.adapter = object : BasePagerAdapter<View>(mContext, views) {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val targetView: View = views[position]
                container.addView(targetView)
                return targetView
            }
        }
        // The titles are bound first; currentTab is then set to the position from the intent, so
        // the first page shown follows the launch argument.
        tabLayout.setViewPager(viewPager, purchaseTitles)
        tabLayout.currentTab = tabPosition
    }

    /**
     * Each list gets a vertical layout, a 0.5dp divider drawn in R.color.color_EEEEEE, and an
     * adapter that starts with an empty list, filled later by setOrderList.
     */
    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter = PurchaseOrderListAdapter(mutableListOf())
        orderAdapter.disableLoadMoreIfNotFullPage(recyclerView)
        recyclerView.adapter = orderAdapter

        recyclerView1.layoutManager = LinearLayoutManager(mContext)
        recyclerView1.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter1 = PurchaseOrderListAdapter(mutableListOf())
        orderAdapter1.disableLoadMoreIfNotFullPage(recyclerView1)
        recyclerView1.adapter = orderAdapter1

        recyclerView2.layoutManager = LinearLayoutManager(mContext)
        recyclerView2.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter2 = PurchaseOrderListAdapter(mutableListOf())
        orderAdapter2.disableLoadMoreIfNotFullPage(recyclerView2)
        recyclerView2.adapter = orderAdapter2

        recyclerView3.layoutManager = LinearLayoutManager(mContext)
        recyclerView3.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter3 = PurchaseOrderListAdapter(mutableListOf())
        orderAdapter3.disableLoadMoreIfNotFullPage(recyclerView3)
        recyclerView3.adapter = orderAdapter3

        recyclerView4.layoutManager = LinearLayoutManager(mContext)
        recyclerView4.addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        orderAdapter4 = PurchaseOrderListAdapter(mutableListOf())
        orderAdapter4.disableLoadMoreIfNotFullPage(recyclerView4)
        recyclerView4.adapter = orderAdapter4

    }

    /**
     * The counter of the tab decides the mode. At page 1 the old rows are disposed and replaced,
     * and the empty view is hidden. Past page 1 the rows are appended and the load-more footer is
     * released; for example, mPage1 = 2 appends. A tab outside 0 to 4 matches no branch and is
     * ignored.
     */
    override fun setOrderList(list: List<PurchaseOrder>, tab: Int) {
        when(tab) {
            0 -> {
                if (mPage0 == 1) {
                    // dispose is called on the adapter before setNewData swaps its rows, as
                    // onDestroy does for all five adapters.
                    orderAdapter.dispose()
                    orderAdapter.setNewData(list)
                    emptyLayout.visibility = View.GONE
                }else {
                    orderAdapter.addData(list)
                    orderAdapter.loadMoreComplete()
                }
            }
            1 -> {
                if (mPage1 == 1) {
                    orderAdapter1.dispose()
                    orderAdapter1.setNewData(list)
                    emptyLayout1.visibility = View.GONE
                }else {
                    orderAdapter1.addData(list)
                    orderAdapter1.loadMoreComplete()
                }
            }
            2 -> {
                if (mPage2 == 1) {
                    orderAdapter2.dispose()
                    orderAdapter2.setNewData(list)
                    emptyLayout2.visibility = View.GONE
                }else {
                    orderAdapter2.addData(list)
                    orderAdapter2.loadMoreComplete()
                }
            }
            3 -> {
                if (mPage3 == 1) {
                    orderAdapter3.dispose()
                    orderAdapter3.setNewData(list)
                    emptyLayout3.visibility = View.GONE
                }else {
                    orderAdapter3.addData(list)
                    orderAdapter3.loadMoreComplete()
                }
            }
            4 -> {
                if (mPage4 == 1) {
                    orderAdapter4.dispose()
                    orderAdapter4.setNewData(list)
                    emptyLayout4.visibility = View.GONE
                }else {
                    orderAdapter4.addData(list)
                    orderAdapter4.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Only stops that tab's pull-to-refresh indicator; list data arrives separately through
     * setOrderList or noMoreOrderList.
     */
    override fun loadOrderListComplete(tab: Int) {
        when(tab) {
            0 -> refreshLayout.refreshComplete()
            1 -> refreshLayout1.refreshComplete()
            2 -> refreshLayout2.refreshComplete()
            3 -> refreshLayout3.refreshComplete()
            4 -> refreshLayout4.refreshComplete()
        }
    }

    /**
     * At page 1 an empty result clears the list and shows the empty view. Past page 1 the rows
     * stay and loadMoreEnd marks the end; for example, mPage3 = 4 calls loadMoreEnd and keeps
     * emptyLayout3 hidden.
     */
    override fun noMoreOrderList(tab: Int) {
        when(tab) {
            0 -> {
                if (mPage0 == 1) orderAdapter.setNewData(mutableListOf()) else orderAdapter.loadMoreEnd()
                emptyLayout.visibility = if (mPage0 == 1) View.VISIBLE else View.GONE
            }
            1 -> {
                if (mPage1 == 1) orderAdapter1.setNewData(mutableListOf()) else orderAdapter1.loadMoreEnd()
                emptyLayout1.visibility = if (mPage1 == 1) View.VISIBLE else View.GONE
            }
            2 -> {
                if (mPage2 == 1) orderAdapter2.setNewData(mutableListOf()) else orderAdapter2.loadMoreEnd()
                emptyLayout2.visibility = if (mPage2 == 1) View.VISIBLE else View.GONE
            }
            3 -> {
                if (mPage3 == 1) orderAdapter3.setNewData(mutableListOf()) else orderAdapter3.loadMoreEnd()
                emptyLayout3.visibility = if (mPage3 == 1) View.VISIBLE else View.GONE
            }
            4 -> {
                if (mPage4 == 1) orderAdapter4.setNewData(mutableListOf()) else orderAdapter4.loadMoreEnd()
                emptyLayout4.visibility = if (mPage4 == 1) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * refresh() runs right away, without waiting for the one-button dialog to close.
     */
    override fun cancelPurchaseComplete() {
        showDialog("取消成功\r\n定金将原路返还", null, "好的", null, DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
        }, null, true)
        refresh()
    }

    /**
     * Opens the finish screen and also reloads the current tab, so the list is up to date when the
     * user returns.
     */
    override fun confirmReceiptComplete() {
        goActivity(OrderFinishActivity::class.java)
        refresh()
    }

    /**
     * Only the tab currently selected in tabLayout is reloaded. autoRefresh starts that layout's
     * refresh, whose handler resets the tab's counter to 1 and asks for the list again; other tabs
     * keep their rows until pulled.
     */
    private fun refresh() {
        when(tabLayout.currentTab) {
            0 -> refreshLayout.autoRefresh()
            1 -> refreshLayout1.autoRefresh()
            2 -> refreshLayout2.autoRefresh()
            3 -> refreshLayout3.autoRefresh()
            4 -> refreshLayout4.autoRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results other than RESULT_OK, leave the lists untouched.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            refresh()
        }
    }

    override fun onDestroy() {
        // All five adapters are disposed before the base class tears the activity down.
        dispose(orderAdapter, orderAdapter1, orderAdapter2, orderAdapter3, orderAdapter4)
        super.onDestroy()
    }

    /**
     * Calls dispose on each adapter passed in, in argument order.
     */
    private fun dispose(vararg adapter: PurchaseOrderListAdapter) {
        adapter.forEach {
            it.dispose()
        }
    }
}
