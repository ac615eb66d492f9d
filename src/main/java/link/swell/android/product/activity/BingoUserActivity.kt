/*
 * Shows the list of winning users for one draw in a vertical list. init builds the adapter before
 * it creates the presenter, so the adapter exists when the presenter calls back into
 * showBingoUsers. A request is made only when a drawLotsId extra is present. The draw id and quota
 * count travel as intent extras set by start.
 */
package link.swell.android.product.activity

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater

import kotlinx.android.synthetic.main.activity_bingo_user.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.BingoUser
import link.swell.android.product.adapter.BingoUserAdapter
import link.swell.android.product.contract.BingoUserContract
import link.swell.android.product.presenter.BingoUserPresenter

class BingoUserActivity : BaseActivity(), BingoUserContract.View {

    override fun init() {
        titleBar.setTitleText("中签名单")
        titleBar.setBackClickListener { onBackPressed() }
        initRecyclerView()
        mPresenter = BingoUserPresenter(this, this)
        if (intent.hasExtra("drawLotsId")) {
            showProgressDialog()
            mPresenter.getBingoUsers(intent.getIntExtra("drawLotsId", 0))
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = BingoUserAdapter(mutableListOf())
        recyclerView.adapter = mAdapter
    }

    override fun showBingoUsers(data: List<BingoUser>?) {
        // The footer appears when fewer users came back than the quota: with quotaCount 5, three
        // users add it and five do not. A quotaCount that reads as 0 never passes the size test,
        // so then only null or empty data adds the footer.
        if (data.isNullOrEmpty() || data.size < intent.getIntExtra("quotaCount", 0))
            mAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.layout_bingo_user_footer, null))
        mAdapter.setNewData(data)
    }

    override fun getLayoutId(): Int = R.layout.activity_bingo_user

    private lateinit var mAdapter: BingoUserAdapter
    private lateinit var mPresenter: BingoUserPresenter

    companion object {
        fun start(context: Context, drawLotsId: Int, quotaCount: Int?) {
            context.startActivity(Intent(context, BingoUserActivity::class.java)
                    .putExtra("drawLotsId", drawLotsId)
                    .putExtra("quotaCount", quotaCount))

        }
    }

}
