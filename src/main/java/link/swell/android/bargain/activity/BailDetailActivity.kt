/*
 * Screen for a single deposit detail. init builds the presenter with this activity as both context
 * and view and requests the detail at once. registerEvents wires the title bar's back button and
 * an icon that copies the order number.
 */
package link.swell.android.bargain.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import link.swell.android.R
import link.swell.android.bargain.contract.BailDetailContract
import link.swell.android.bargain.presenter.BailDetailPresenter
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar

class BailDetailActivity : BaseActivity(), BailDetailContract.View {

    private lateinit var mPresenter: BailDetailContract.Presenter

    override fun getLayoutId(): Int {
        return R.layout.activity_bail_detail
    }

    override fun init() {
        mPresenter = BailDetailPresenter(this, this)
        mPresenter.getBailDetail()
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText("保证金明细")
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        findViewById<ImageView>(R.id.copyOrderNum).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reads the order number as currently shown, trimmed, and puts it on the system
                // clipboard as plain text labelled OrderNum, then shows a toast.
                val copy = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                copy.setPrimaryClip(ClipData.newPlainText("OrderNum", findViewById<TextView>(R.id.orderNum).text.toString().trim()))
                ToastShort("复制成功")
            }
        })
    }

    override fun setBailDetail() {

    }
}
