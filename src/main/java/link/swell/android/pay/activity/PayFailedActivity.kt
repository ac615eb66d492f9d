/*
 * Shows a payment-failed screen that closes itself after five seconds. init starts a TimeCount
 * that refreshes the countdown label every 500 ms and calls onBackPressed when time runs out.
 * Tapping OK takes the same exit, which also cancels the timer.
 */
package link.swell.android.pay.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import link.swell.android.R
import link.swell.android.base.BaseActivity

class PayFailedActivity : BaseActivity() , View.OnClickListener{
    override fun getLayoutId(): Int {
        return R.layout.activity_pay_failed
    }
    private var timeCount: TimeCount? = null

    override fun init() {
        timeCount = TimeCount(5000, 500)
        timeCount?.start()
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<TextView>(R.id.OK).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            link.swell.mars.R.id.OK -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (timeCount != null) {
            timeCount!!.cancel()
        }
    }

    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Adding 800 before integer division turns the remaining milliseconds into whole
            // seconds, so 5000 ms shows 5 and 4100 ms shows 4.
            findViewById<TextView>(R.id.countDown).text = "" + (millisUntilFinished + 800) / 1000 + "秒后自动返回"
        }

        override fun onFinish() {
            onBackPressed()
        }
    }
}
