/*
 * Fetches one page of products for an id through ProdModel and sends the outcome to the view. A
 * null or empty page tells the view the list has ended, while any other page is handed over for
 * display.
 */
package link.swell.android.product.presenter

import android.content.Context

import link.swell.android.bean.ProdInfo
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.ProdListContract
import link.swell.android.product.model.ProdModel

class ProdListPresenter(val mContext: Context, val mView: ProdListContract.View) : ProdListContract.Presenter {

    override fun getProdList(id: Int, page: Int) {
        ProdModel.instant.getProdList(id, page,
                object : BaseObserver<List<ProdInfo>>() {

                    override fun onSuccess(t: List<ProdInfo>?) {
                        // isNullOrEmpty also smart-casts t to non-null for the else branch. For
                        // example, an empty page 3 calls noMoreList and never calls setProdList.
                        if (t.isNullOrEmpty()) {
                            mView.noMoreList()
                        } else {
                            mView.setProdList(t)
                        }
                    }

                    // refreshComplete runs from the finish callback rather than from onSuccess,
                    // after the base onFinish, so it does not depend on a list arriving.
                    override fun onFinish() {
                        super.onFinish()
                        mView.refreshComplete()
                    }
                })
    }
}
