/*
 * Shows the user's collected products in a paged list, with data fetched through CollectPresenter.
 * A page of 10 is requested on every resume and on pull-to-refresh, both of which reset mPage to
 * 1, and on load-more, which advances mPage. The presenter answers through showCollectView and
 * loadFinish. mPage is shared state: showCollectView reads it to decide between replacing the list
 * and appending to it. Tapping an item opens the product detail screen.
 */
package link.swell.android.mine.activity

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.activity_my_collect.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.MyProductBean
import link.swell.android.mine.adapter.CollectedAdapter
import link.swell.android.mine.contract.CollectContract
import link.swell.android.mine.presenter.CollectPresenter
import link.swell.android.product.activity.ProductDetailActivity

class MyCollectActivity : BaseActivity() ,CollectContract.View{

    private lateinit var mPresenter: CollectContract.Presenter
    private lateinit var collectedAdapter: CollectedAdapter
    /**
     * Page number of the latest request, starting at 1; showCollectView uses it to tell a first
     * page from a later one.
     */
    private var mPage = 1

    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.myCollection))
        mPresenter = CollectPresenter(this,this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // Starts empty; the listeners set up in registerEvents use this adapter, so it must exist
        // before they are registered.
        collectedAdapter = CollectedAdapter(ArrayList<MyProductBean>())
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = collectedAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }
        refreshLayout.setPtrHandler(object :PtrDefaultHandler(){
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                mPage = 1
                mPresenter.getCollectList(mPage, 10)
            }
        })
        // Load-more increments mPage before requesting, so the response is appended rather than
        // replacing the list.
        collectedAdapter.setOnLoadMoreListener({
            mPage++
            mPresenter.getCollectList(mPage, 10)
        }, recyclerView)
        collectedAdapter.setOnItemClickListener { _, _, position ->
            val myProductBean: MyProductBean = collectedAdapter.getData()[position]
            // Empty fields keep these defaults, so a missing skcId or skuId stays 0 and counts as
            // absent below.
            var storeId: String? = ""
            var skcId: Long = 0
            var skuId: Long = 0
            if (!TextUtils.isEmpty(myProductBean.getHash())) {
                storeId = myProductBean.getHash()
            }
            if (!TextUtils.isEmpty(myProductBean.getSkcId())) {
                skcId = java.lang.Long.parseLong(myProductBean.getSkcId())
            }
            if (!TextUtils.isEmpty(myProductBean.getSkuId())) {
                skuId = java.lang.Long.parseLong(myProductBean.getSkuId())
            }
            // skcId takes priority: with skcId "12" and skuId "34" the screen opens with 12. Only
            // when skcId is 0 is skuId used, passed along with skcId 0; with both 0 nothing opens.
            if(skcId != 0L) ProductDetailActivity.startWithOnline(mContext,skcId)
            else if (skuId != 0L) ProductDetailActivity.startWithOnline(mContext,skuId,skcId)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_collect

    override fun onResume() {
        super.onResume()
        mPage = 1
        mPresenter.getCollectList(mPage, 10)
    }

    override fun showCollectView(data: ArrayList<MyProductBean>) {
        // The first page replaces the list, or shows tvEmpty when nothing came back.
        if (mPage == 1) {
            if (!data.isEmpty()) {
                tvEmpty.visibility = View.INVISIBLE
                recyclerView.visibility = View.VISIBLE
                collectedAdapter.setNewData(data)
            } else {
                recyclerView.visibility = View.INVISIBLE
                tvEmpty.visibility = View.VISIBLE
            }
        } else {
            // For later pages, an empty result ends load-more; otherwise the page is appended and
            // load-more is enabled again.
            if (!data.isEmpty() ) {
                collectedAdapter.addData(data)
                collectedAdapter.loadMoreComplete()
            }else{
                collectedAdapter.loadMoreEnd()
            }
        }
    }

    override fun loadFinish() {
        // Stops the pull-to-refresh indicator once a request has finished.
        refreshLayout.refreshComplete()
    }
}
