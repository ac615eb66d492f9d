/*
 * Deposit list screen: init creates the presenter, requests the list with argument 1, and sets up
 * the RecyclerView and its BailAdapter. registerEvents then attaches pull-to-refresh, row clicks
 * and load-more to that adapter. The refresh and load-more handlers change the adapter's items
 * themselves, after a 1000 ms delay. Tapping any row opens BailDetailActivity.
 */
package link.swell.android.bargain.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import link.swell.android.R
import link.swell.android.bargain.adapter.BailAdapter
import link.swell.android.bargain.contract.BailListContract
import link.swell.android.bargain.presenter.BailListPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.BailInfo
import link.swell.android.utils.DisplayUtil
import link.swell.android.widget.decoration.SpacesItemDecoration

class BailListActivity : BaseActivity(), BailListContract.View {
    private lateinit var mPresenter: BailListContract.Presenter

    override fun getLayoutId(): Int {
        return R.layout.activity_bail
    }

    /**
     * Assigned only in initRecyclerView. registerEvents reads it, so running registerEvents before
     * init throws UninitializedPropertyAccessException.
     */
    lateinit var bailAdapter:BailAdapter

    override fun init() {
        mPresenter = BailListPresenter(this, this)
        mPresenter.getBailList(1)

        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText("保证金详情")

        initRecyclerView()
    }

    private fun initRecyclerView() {

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        // The divider height is 0.5 dp converted to pixels for the current screen density.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            SpacesItemDecoration(
                0,
                DisplayUtil.dip2px(mContext, 0.5f),
                resources.getColor(R.color.color_EEEEEE)
            )
        )

        // placeholder items shown in the list
        bailAdapter = BailAdapter(mutableListOf(Any(), Any(), Any(), Any(),Any()))
        // Stops load-more from firing while the items do not fill the visible page, so a short
        // list does not trigger a request on its own.
        bailAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = bailAdapter

    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<PtrClassicFrameLayout>(R.id.refreshLayout).setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // After 1000 ms this replaces the adapter data with five fresh items and calls
                // refreshComplete, which ends the pull-to-refresh state. Without that call the
                // header would stay in the refreshing state.
                findViewById<PtrClassicFrameLayout>(R.id.refreshLayout).postDelayed({
                    bailAdapter.setNewData(mutableListOf(Any(), Any(), Any(), Any(),Any()))
                    findViewById<PtrClassicFrameLayout>(R.id.refreshLayout).refreshComplete()
                }, 1000)
            }
        })


        // The row position is not passed on, so every row opens the same detail screen.
        bailAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(v: View, position: Int) {
               goActivity(BailDetailActivity::class.java)
            }
        })


        bailAdapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Each load-more adds one item after 1000 ms and then calls loadMoreComplete. That
                // call clears the loading footer so the next scroll to the end can request more.
                findViewById<RecyclerView>(R.id.recyclerView).postDelayed({
                    bailAdapter.addData(Any())
                    bailAdapter.loadMoreComplete()
                },1000)
            }

        }, findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun setNewData(list: List<BailInfo>?) {

    }

    override fun setMoreData(list: List<BailInfo>?) {

    }

    override fun loadDataComplete() {

    }

}
