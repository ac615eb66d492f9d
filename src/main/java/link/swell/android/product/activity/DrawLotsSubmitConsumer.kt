/*
 * On each RxJava tick, rewrites the submit-order button with a fixed label followed by the time
 * left until the detail's end timestamp in parentheses; tick values are ignored.
 */
package link.swell.android.product.activity

import android.widget.TextView
import io.reactivex.functions.Consumer
import link.swell.android.R
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.utils.DateUtil

class DrawLotsSubmitConsumer(private val detail: DrawLotsProdDetail, private val activity: ProductDetailActivity) : Consumer<Long> {
    override fun accept(t: Long?) {
        val submit = activity.findViewById<TextView>(R.id.submitDrawLotsOrder)
        submit.text = "提交订单（${DateUtil.timeRemainSimple(detail.endTimestamp)}）"
    }
}
