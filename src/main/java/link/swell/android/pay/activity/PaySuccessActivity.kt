/*
 * Shows a payment-success screen whose hint text, follow-up button and exit behaviour depend on
 * the "from" extra that start stores. init fills in the texts and starts a fifteen-second
 * TimeCount. onBackPressed is reached from OK, the back key or the timer's onFinish, and it may
 * post a "bindPay" event and finish ModifyPurchaseOrderActivity before leaving. goNext instead
 * opens an order list and calls finish directly, so it skips those onBackPressed side effects.
 */
package link.swell.android.pay.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import link.swell.android.App
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.UserInfo
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.order.activity.ModifyPurchaseOrderActivity
import link.swell.android.order.activity.PurchaseOrderListActivity
import link.swell.android.order.activity.SellOrderListActivity
import link.swell.android.utils.PreferenceUtils

class PaySuccessActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    private var timeCount: TimeCount? = null
    private var from: String? = null

    override fun init() {
        from = intent.getStringExtra("from")
        // Only the three listed sources change the texts and show goNext. For any other value,
        // including null or "purchaseSell", the layout's own texts and visibility stay as they
        // are.
        when (from) {
            FROM_SELL -> {
                findViewById<TextView>(R.id.tips).text = "你可以前往“我的出售”中调整价格"
                findViewById<TextView>(R.id.goNext).text = "前往我的出售"
                findViewById<TextView>(R.id.goNext).visibility = View.VISIBLE
            }
            FROM_PURCHASE_MODIFY -> {
                findViewById<TextView>(R.id.tips).text = "前往“我的购买”可继续加价"
                findViewById<TextView>(R.id.goNext).text = "继续加价"
                findViewById<TextView>(R.id.goNext).visibility = View.VISIBLE
            }
            FROM_PURCHASE -> {
                findViewById<TextView>(R.id.tips).text = "前往“我的购买”可查看详情"
                findViewById<TextView>(R.id.goNext).text = "前往我的购买"
                findViewById<TextView>(R.id.goNext).visibility = View.VISIBLE
            }
        }
        timeCount = TimeCount(15000, 500)
        timeCount?.start()
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<TextView>(R.id.OK).setOnClickListener(this)
        findViewById<TextView>(R.id.goNext).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.OK -> onBackPressed()
            link.swell.mars.R.id.goNext -> goNext()
        }
    }


    override fun onBackPressed() {
        // TextUtils.equals accepts null, so a screen started without the extra skips this check.
        // After a sale, a stored userInfo with an empty alipayAccount makes the screen post null
        // on the "bindPay" channel for whatever observes it.
        if (TextUtils.equals(from, FROM_SELL)) {
            PreferenceUtils.readObjectConfig("userInfo", mContext, UserInfo::class.java).apply {
                if (TextUtils.isEmpty(alipayAccount)) LiveEventBus.get().with("bindPay").postValue(null)
            }
        }

        timeCount?.cancel()
        when (from) {
            // Leaving after a modification also asks the application to finish
            // ModifyPurchaseOrderActivity.
            FROM_PURCHASE_MODIFY -> App.getApplication().finishAppointedActivity(ModifyPurchaseOrderActivity::class.java)
        }
        super.onBackPressed()
    }

    private fun goNext() {
        timeCount?.cancel()
        // Both lists are opened with 1. For "purchaseModify" the button is shown, but nothing is
        // opened and the screen simply finishes.
        when (from) {
            FROM_SELL -> SellOrderListActivity.start(mContext, 1)
            FROM_PURCHASE -> PurchaseOrderListActivity.start(mContext, 1)
        }
        finish()
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Adding 800 before integer division gives whole seconds, so 15000 ms shows 15 and
            // 14100 ms shows 14.
            findViewById<TextView>(R.id.countDown).text = "" + (millisUntilFinished + 800) / 1000 + "秒后自动返回"
        }

        override fun onFinish() {
            onBackPressed()
        }
    }

    companion object {
        const val FROM_SELL = "sell"
        const val FROM_PURCHASE_SELL = "purchaseSell"
        const val FROM_PURCHASE_MODIFY = "purchaseModify"
        const val FROM_PURCHASE = "purchase"

        fun start(context: Context, from: String) {
            context.startActivity(Intent(context, PaySuccessActivity::class.java).apply { putExtra("from", from) })
        }
    }
}
