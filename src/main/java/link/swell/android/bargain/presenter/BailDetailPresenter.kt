/*
 * A presenter whose getBailDetail makes no request; it only tells the view to fill in its bail
 * detail.
 */
package link.swell.android.bargain.presenter

import android.content.Context
import link.swell.android.bargain.contract.BailDetailContract

class BailDetailPresenter(private val mContext: Context, private val mView: BailDetailContract.View) :
        BailDetailContract.Presenter {

    override fun getBailDetail() {
        mView.setBailDetail()
    }

}
