/*
 * Fetches the winners of a draw through the DrawLotsModel singleton and passes the list to the
 * view. Only success is handled, and the list is passed on even when it is null.
 */
package link.swell.android.product.presenter

import android.content.Context
import link.swell.android.bean.BingoUser
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.BingoUserContract
import link.swell.android.product.model.DrawLotsModel

class BingoUserPresenter(val mContext: Context, val mView: BingoUserContract.View) : BingoUserContract.Presenter {

    override fun getBingoUsers(drawLotsId: Int) {
        DrawLotsModel.instant.getBingoUserList(drawLotsId, object : BaseObserver<List<BingoUser>>() {
            override fun onSuccess(t: List<BingoUser>?) {
                mView.showBingoUsers(t)
            }
        })
    }
}
