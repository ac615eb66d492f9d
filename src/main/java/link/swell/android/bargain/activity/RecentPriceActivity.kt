/*
 * Sets the title and attaches a vertical list backed by an initially empty RecentPriceAdapter. It
 * then creates the presenter, passing this activity as both the context and the view.
 */
package link.swell.android.bargain.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import link.swell.android.R
import link.swell.android.bargain.adapter.RecentPriceAdapter
import link.swell.android.bargain.contract.RecentPriceContract
import link.swell.android.bargain.presenter.RecentPricePresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar

class RecentPriceActivity : BaseActivity(), RecentPriceContract.View {

    /**
     * Assigned only in initRecyclerView; registerEvents reads it, so registerEvents must run only
     * after init.
     */
    private lateinit var recentPriceAdapter: RecentPriceAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_recent_price
    }

    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText("最新出价")
        initRecyclerView()
        // The presenter is only constructed here; no request is made.
        mPresenter = RecentPricePresenter(this, this)
    }

    private fun initRecyclerView() {
        // LinearLayoutManager defaults to a vertical, single-column list.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        recentPriceAdapter = RecentPriceAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.recyclerView).adapter = recentPriceAdapter

    }

    override fun registerEvents() {
        super.registerEvents()

        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener { onBackPressed() }

        recentPriceAdapter.setOnLoadMoreListener({

        }, findViewById(R.id.recyclerView))
    }

    override fun setRecentPriceList() {
    }

    private lateinit var mPresenter: RecentPriceContract.Presenter

}
