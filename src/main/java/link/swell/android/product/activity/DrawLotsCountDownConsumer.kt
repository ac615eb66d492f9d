/*
 * On each RxJava tick, recomputes the time left until the detail's draw timestamp and writes it to
 * the product screen's countdown view; the tick value itself is ignored.
 */
package link.swell.android.product.activity

import android.widget.TextView
import io.reactivex.functions.Consumer
import link.swell.android.R
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.utils.DateUtil

class DrawLotsCountDownConsumer(private val detail: DrawLotsProdDetail, private val activity: ProductDetailActivity) : Consumer<Long> {
    override fun accept(t: Long?) {
        val countDown = activity.findViewById<TextView>(R.id.drawLotsCountDown)
        countDown.text = DateUtil.timeRemainSimple(detail.drawTimestamp)
    }
}
