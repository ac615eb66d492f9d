/*
 * Shows refund progress for one order. Callers start it with an order id, and init sets the title,
 * attaches an empty list adapter and asks the presenter to load refund info. The presenter then
 * calls setRefundInfo, which fills in the order number, refund amount and refund path and swaps in
 * the description list. A copy button puts the shown order number on the clipboard.
 */
package link.swell.android.product.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.synthetic.main.activity_refund.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.RefundInfo
import link.swell.android.product.adapter.RefundAdapter
import link.swell.android.product.contract.RefundInfoContract
import link.swell.android.product.presenter.RefundInfoPresenter

class RefundInfoActivity : BaseActivity(), View.OnClickListener, RefundInfoContract.View {
    companion object {
        /**
         * Passes the order id under the "orderId" extra, the same key init reads back.
         */
        fun start(context: Context, orderId: Long) {
            context.startActivity(Intent(context, RefundInfoActivity::class.java)
                    .putExtra("orderId", orderId))
        }
    }

    /**
     * Built on first use, which is the load call in init.
     */
    private val mPresenter: RefundInfoContract.Presenter by lazy {
        RefundInfoPresenter(this, this)
    }

    private lateinit var refundAdapter: RefundAdapter

    override fun getLayoutId(): Int = R.layout.activity_refund

    override fun init() {
        titleBar.setTitleText("退款进度")
        initRecyclerView()
        // Falls back to 0 when the extra is missing, and that id is still sent to the presenter.
        val orderId = intent.getLongExtra("orderId", 0L)
        mPresenter.getRefundInfo(orderId)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            // Vertical scrolling is disabled for the list, so it never scrolls on its own.
            override fun canScrollVertically(): Boolean = false
        }
        val list: MutableList<RefundInfo.Description> = mutableListOf()
        refundAdapter = RefundAdapter(list)
        recyclerView.adapter = refundAdapter
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        copyOrderNum.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view.id == link.swell.mars.R.id.copyOrderNum) {
            val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Trimmed so surrounding whitespace in the view is not copied.
            cmb.text = orderNum.text.toString().trim()
            ToastShort("复制成功")
        }
    }

    override fun setRefundInfo(info: RefundInfo) {
        orderNum.text = info.orderNo
        orderPayMoney.text = info.refundPrice
        orderPayWay.text = info.refundPath
        // Replaces the initially empty list with the refund's description entries.
        refundAdapter.setNewData(info.description)
    }
}
