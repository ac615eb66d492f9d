/*
 * Shows a payment-failure screen that sends the user back to an order list chosen by the "from"
 * extra, either after fifteen seconds or on a tap on finish. Callers open it through start, which
 * stores that extra, and init reads it and starts the countdown. onBackPressed is the single exit
 * for the button, the timer's onFinish and the system back key.
 */
package link.swell.android.pay.activity

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.order.activity.PurchaseOrderListActivity
import link.swell.android.order.activity.SellOrderListActivity

class PayFailureActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_failure
    }

    private var timeCount: TimeCount? = null
    private var from: String = ""

    override fun init() {
        from = intent.getStringExtra("from")
        timeCount = TimeCount(15000, 500)
        timeCount?.start()
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<TextView>(R.id.finish).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.finish -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        timeCount?.cancel()
        // Only "sell" and "purchase" open a list: the sell list with 1 and the purchase list with
        // 2. Any other value, including the other two constants, just closes this screen.
        when (from) {
            FROM_SELL -> SellOrderListActivity.start(mContext, 1)
            FROM_PURCHASE,
            -> PurchaseOrderListActivity.start(mContext, 2)
        }
        super.onBackPressed()
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Same rounding as the other countdowns: 15000 ms shows 15 and 14100 ms shows 14.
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
            context.startActivity(Intent(context, PayFailureActivity::class.java).apply { putExtra("from", from) })
        }
    }
}
