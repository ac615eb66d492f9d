/*
 * Shows the finished-trade screen under a fixed title. The title bar's back arrow and the finish
 * button both go through onBackPressed. The goScan button first posts a toScan event on
 * LiveEventBus and then opens HomeActivity.
 */
package link.swell.android.order.activity

import android.view.View
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_order_finish.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.home.activity.HomeActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.bus.LiveEventBusKey

class OrderFinishActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_order_finish
    }

    override fun init() {
        titleBar.setTitleText("交易成功")
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        goScan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The payload is null, so only the arrival of the toScan event itself is signalled
                // to its observers.
                LiveEventBus.get().with(LiveEventBusKey.toScan).postValue(null)
                goActivity(HomeActivity::class.java)
            }
        })

    }
}
