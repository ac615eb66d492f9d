/*
 * Shows a paged list of SellCalendarMultiItem rows grouped under pinned section headers. The first
 * page is requested in init, pull-to-refresh requests page 1 again, and scrolling to the end
 * requests the next page. Results come back through setNewData, which replaces the list;
 * setMoreData, which appends to it; and loadDataComplete, which ends the refresh. mPage is shared
 * by all three request paths and holds the last page asked for.
 */
package link.swell.android.bargain.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import link.swell.android.R
import link.swell.android.bargain.adapter.SellReminderAdapter
import link.swell.android.bargain.contract.SellReminderContract
import link.swell.android.bargain.presenter.SellReminderPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.utils.DisplayUtil
import link.swell.android.widget.decoration.SpacesItemDecoration

class SellReminderActivity : BaseActivity(), SellReminderContract.View {

    private lateinit var sellReminderAdapter: SellReminderAdapter

    /**
     * 1-based page counter: after two load-mores it is 3, and a refresh sets it back to 1.
     */
    private var mPage = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_sell_reminder
    }

    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(resources.getString(R.string.reminders))
        initRecyclerView()
        showProgressDialog()
        mPresenter = SellReminderPresenter(this, this)
        mPresenter.getSellReminder(mPage)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        sellReminderAdapter = SellReminderAdapter(mutableListOf())
        // Keeps load-more from firing on its own when the first page is too short to fill the
        // screen.
        sellReminderAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.recyclerView))
        // A half-dip divider, converted to pixels for the current screen density.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacesItemDecoration(0, DisplayUtil.dip2px(mContext, 0.5f), resources.getColor(R.color.color_EEEEEE)))
        // Rows of TYPE_HEADER stay pinned to the top while their section scrolls, and clicks on
        // the pinned copy are ignored.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(PinnedHeaderItemDecoration.Builder(SellReminderAdapter.TYPE_HEADER).disableHeaderClick(true).create())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = sellReminderAdapter
    }

    override fun registerEvents() {
        super.registerEvents()

        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener { onBackPressed() }
        findViewById<PtrClassicFrameLayout>(R.id.refreshLayout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage = 1
                mPresenter.getSellReminder(mPage)
            }

        })
        sellReminderAdapter.setOnItemClickListener { adapter, view, i ->
            SellCalendarDetailActivity.start(mContext, sellReminderAdapter.data[i].id)
        }


        sellReminderAdapter.setOnLoadMoreListener({
            mPage += 1
            mPresenter.getSellReminder(mPage)
        }, findViewById(R.id.recyclerView))
    }

    private lateinit var mPresenter: SellReminderContract.Presenter

    override fun setNewData(list: List<SellCalendarMultiItem>) {
        sellReminderAdapter.setNewData(list)
        // The empty hint is shown only when the replacement list has no items.
        findViewById<TextView>(R.id.tvEmpty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun setMoreData(list: List<SellCalendarMultiItem>) {
        // An empty page ends load-more, so the footer stops requesting pages. Otherwise the page
        // is appended and load-more is re-armed for the next page.
        if (list.isNotEmpty()) {
            sellReminderAdapter.addData(list)
            sellReminderAdapter.loadMoreComplete()
        } else {
            sellReminderAdapter.loadMoreEnd()
        }
    }

    override fun loadDataComplete() {
        // Stops the pull-to-refresh indicator.
        findViewById<PtrClassicFrameLayout>(R.id.refreshLayout).refreshComplete()
    }

}
