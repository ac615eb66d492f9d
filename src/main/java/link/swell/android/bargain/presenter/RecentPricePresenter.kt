/*
 * A presenter that makes no request; getRecentPriceList only asks the view to fill its recent
 * price list.
 */
package link.swell.android.bargain.presenter

import android.content.Context
import link.swell.android.bargain.contract.RecentPriceContract

class RecentPricePresenter(private val mContext: Context, private val mView: RecentPriceContract.View) : RecentPriceContract.Presenter {

    override fun getRecentPriceList() {
        mView.setRecentPriceList()
    }
}
