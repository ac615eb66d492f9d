/*
 * When the draw countdown ends, bumps the detail's status by one, redraws the activity's stored
 * draw-lots detail if present, then requests a refresh.
 */
package link.swell.android.product.activity

import io.reactivex.functions.Action
import link.swell.android.bean.DrawLotsProdDetail

class DrawLotsCountDownEndAction(private val detail: DrawLotsProdDetail, private val activity: ProductDetailActivity) : Action {
    override fun run() {
        detail.status += 1
        activity.mDrawLotsProdDetail?.let {
            activity.showDrawLots(it)
        }
        activity.refreshDrawLotsDetail()
    }
}
