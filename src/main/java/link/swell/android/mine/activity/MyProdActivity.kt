/*
 * Lists the user's products in two tabs, claimed and transferred, which MyProdsPresenter fetches
 * and returns through showClaimed and showTransferred. The tab pair appears twice: once in a
 * header row that scrolls with the list, and once in a top bar that appears only after the list
 * scrolls past 200 pixels. The leftSelect flag is the state they share. It decides which list tab
 * clicks and onResume request and which tab changeState highlights. Tapping a product that has a
 * vid opens NewAuthActivity for it.
 */
package link.swell.android.mine.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_my_buy.*

import link.swell.android.R
import link.swell.android.auth.activity.NewAuthActivity
import link.swell.android.base.BaseActivity
import link.swell.android.bean.MyProductBean
import link.swell.android.mine.adapter.ProductAdapter
import link.swell.android.mine.contract.MyProdsContract
import link.swell.android.mine.presenter.MyProdsPresenter

class MyProdActivity : BaseActivity(), MyProdsContract.View, View.OnClickListener {

    /**
     * These lateinit views, the adapter and the presenter are set in init, and registerEvents
     * dereferences them, so init has to run first.
     */
    private lateinit var tv_left: TextView
    private lateinit var tv_right: TextView
    private lateinit var productAdapter: ProductAdapter
    private lateinit var mPresenter: MyProdsPresenter

    private lateinit var headView: View

    /**
     * True selects the claimed tab and false selects the transferred tab; onResume, onClick and
     * changeState all read it, so it must be updated before calling changeState.
     */
    var leftSelect = true

    private lateinit var tvResult: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_my_buy
    }

    override fun init() {
        titleBar.setTitleText("我的物品")
        mPresenter = MyProdsPresenter(this, this)
        initHeadView()
        initRecyclerView()
    }

    private fun initHeadView() {
        // The header is inflated without a parent and added as the adapter's header, so it sits at
        // adapter position 0 and scrolls away with the rows.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_my_prod_head, null)
        tv_left = headView.findViewById(R.id.tv_left)
        tv_right = headView.findViewById(R.id.tv_right)
        tvResult = headView.findViewById(R.id.tvResult)
    }

    private fun initRecyclerView() {
        productAdapter = ProductAdapter(ArrayList())
        productAdapter.addHeaderView(headView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = productAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }
        tv_left.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        topLeft.setOnClickListener(this)
        topRight.setOnClickListener(this)

        productAdapter.setOnItemClickListener { _, _, position ->
            val product = productAdapter.data[position]
            if (!TextUtils.isEmpty(product.hash)) {
                val hash = product.hash
            }

            if (!TextUtils.isEmpty(product.skuId)) {
                val skuId = product.skuId!!.toLong()
            }

            if (!TextUtils.isEmpty(product.skcId)) {
                val skcId = product.skcId!!.toLong()
            }

            // Only the vid leads anywhere; a product with an empty vid does nothing on tap.
            if (!TextUtils.isEmpty(product.vid)) {
                NewAuthActivity.startWithVid(mContext, product.vid)
            }

        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The sticky copy of the tabs is shown once the estimated scroll offset exceeds
                // 200 pixels and hidden again below that.
                topLayout.visibility = if (getScrolledDistance(recyclerView) > 200) View.VISIBLE else View.GONE
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.topLeft, R.id.tv_left -> {
                leftSelect = true
                changeState()
                // Tapping either copy of a tab restyles both copies, then loads that list as
                // onResume does.
                mPresenter.getClaimedList(1, 100)
            }
            R.id.topRight, R.id.tv_right -> {
                leftSelect = false
                changeState()
                mPresenter.getTransferredList(1, 100)
            }
        }
    }

    /**
     * The current tab is reloaded on every resume, so the list is refreshed after returning from
     * NewAuthActivity.
     */
    override fun onResume() {
        super.onResume()
        if (leftSelect) {
            mPresenter.getClaimedList(1, 100)
        } else {
            mPresenter.getTransferredList(1, 100)
        }
    }

    override fun showClaimed(data: ArrayList<MyProductBean>) {
        showView(data)
    }

    override fun showTransferred(data: ArrayList<MyProductBean>) {
        showView(data)
    }

    /**
     * setNewData replaces the adapter's whole list. INVISIBLE rather than GONE keeps the count
     * label's space in the header, so the layout does not jump between the empty and filled
     * states.
     */
    private fun showView(data: ArrayList<MyProductBean>) {
        productAdapter.setNewData(data)
        if (data.size == 0) {
            tvEmpty.visibility = View.VISIBLE
            tvResult.visibility = View.INVISIBLE
        } else {
            tvResult.visibility = View.VISIBLE
            tvEmpty.visibility = View.INVISIBLE
            tvResult.text = String.format(resources.getString(R.string.totalNum, data.size.toString()))
        }
    }

    /**
     * Both copies of each tab get the same colour and background, so the header row and the sticky
     * bar always agree on which tab is selected.
     */
    private fun changeState() {
        tv_left.setTextColor(resources.getColor(if (leftSelect) R.color.color_golden else R.color.color_999999))
        tv_left.background = resources.getDrawable(if (leftSelect) R.drawable.bg_person_switch_open else R.drawable.bg_person_switch_close)
        topLeft.setTextColor(resources.getColor(if (leftSelect) R.color.color_golden else R.color.color_999999))
        topLeft.background = resources.getDrawable(if (leftSelect) R.drawable.bg_person_switch_open else R.drawable.bg_person_switch_close)
        tv_right.setTextColor(resources.getColor(if (leftSelect) R.color.color_999999 else R.color.color_golden))
        tv_right.background = resources.getDrawable(if (leftSelect) R.drawable.bg_person_switch_close else R.drawable.bg_person_switch_open)
        topRight.setTextColor(resources.getColor(if (leftSelect) R.color.color_999999 else R.color.color_golden))
        topRight.background = resources.getDrawable(if (leftSelect) R.drawable.bg_person_switch_close else R.drawable.bg_person_switch_open)
    }

    /**
     * This estimates the offset by treating every row as tall as the first visible child. For
     * example, with first visible position 2, a height of 100 and a decorated bottom of 40, it
     * returns (2+1)*100-40 = 260, which is above 200, so topLayout shows.
     */
    private fun getScrolledDistance(mRecyclerView: RecyclerView): Int {
        val layoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val firstItemView = mRecyclerView.getChildAt(0)
        val itemHeight = firstItemView.height
        return (firstItemPosition + 1) * itemHeight - layoutManager.getDecoratedBottom(firstItemView)
    }
}
