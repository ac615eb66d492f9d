/*
 * Shows a two-column, paged product grid for one id, with an optional cover image as the list
 * header. Pages are requested through getProdList, and the presenter answers through setProdList,
 * noMoreList and refreshComplete. Pull-to-refresh resets mPage to 1 and load-more raises it before
 * asking. The result callbacks read mPage to decide whether a result replaces the list or extends
 * it. Tapping an item opens its product detail, and the title buttons open the cart or go back.
 */
package link.swell.android.product.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.activity_prod_list.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.listener.ItemNoRepeatedClickListener
import link.swell.android.bean.ProdInfo
import link.swell.android.module.glide.GlideLoader
import link.swell.android.product.adapter.ProdListAdapter
import link.swell.android.product.contract.ProdListContract
import link.swell.android.product.presenter.ProdListPresenter

class ProdListActivity : BaseActivity(), ProdListContract.View, View.OnClickListener {

    companion object {
        fun start(context: Context?, id: Int, cover: String) {
            context?.startActivity(Intent(context, ProdListActivity::class.java)
                    .putExtra("id", id)
                    .putExtra("cover", cover))
        }
    }


    /**
     * Holds the page of the last request. It is set before the call so the result callbacks can
     * tell the first page from later ones.
     */
    private var mPage = 1
    private var id = 0

    override fun getLayoutId(): Int = R.layout.activity_prod_list

    override fun init() {
        id = intent.getIntExtra("id", 0)
        initRecyclerView()
        mPresenter = ProdListPresenter(this, this)
        mPresenter.getProdList(id, mPage)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(mContext, 2)
        mAdapter = ProdListAdapter(mutableListOf())
        // The header is added only when the cover extra exists, and the adapter then shows it
        // above the grid items.
        if (intent.hasExtra("cover")) {
            val header = LayoutInflater.from(mContext).inflate(R.layout.layout_prod_list_head, null)
            GlideLoader.Load(mContext, intent.getStringExtra("cover"), header.findViewById(link.swell.mars.R.id.cover))
            mAdapter.addHeaderView(header)
        }
        recyclerView.adapter = mAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        shopCar.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        refreshLayout.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Resetting to page 1 makes setProdList replace the list instead of appending to
                // it.
                mPage = 1
                mPresenter.getProdList(id, mPage)
            }
        })

        mAdapter.setOnLoadMoreListener({
            mPage += 1
            mPresenter.getProdList(id, mPage)
        }, recyclerView)

        mAdapter.setOnItemNoRepeatedClickListener(object : ItemNoRepeatedClickListener() {
            override fun onItemClick(view: View, position: Int) {
                val prodInfo = mAdapter.data[position]
                ProductDetailActivity.startWithOnline(mContext, prodInfo.skcId)
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.shopCar -> {
                goActivity(ShopCarActivity::class.java)
            }
            link.swell.mars.R.id.iv_back ->
                onBackPressed()
        }
    }

    override fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, so the transparent color
            // shows the header behind it. On M and later, LIGHT_STATUS_BAR makes the status icons
            // dark.
            var option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            val decorView = window.decorView
            decorView.systemUiVisibility = option
            val window = window
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
    }

    override fun setProdList(data: List<ProdInfo>) {
        if (mPage == 1)
            mAdapter.setNewData(data)
        else {
            // Later pages are appended, and the load-more state is closed so the next scroll to
            // the end can ask again. For example, once page 2 arrives, reaching the bottom
            // requests page 3.
            mAdapter.addData(data)
            mAdapter.loadMoreComplete()
        }
    }

    override fun noMoreList() {
        if (mPage == 1)
            // When there is nothing on the first page, the adapter is redrawn after a 500 ms
            // delay. In every case, loadMoreEnd tells the adapter there is nothing further to
            // load.
            recyclerView.postDelayed({
                mAdapter.notifyDataSetChanged()
            }, 500)
        mAdapter.loadMoreEnd()
    }

    override fun refreshComplete() {
        refreshLayout.refreshComplete()
    }

    private lateinit var mAdapter: ProdListAdapter
    private lateinit var mPresenter: ProdListContract.Presenter
}
