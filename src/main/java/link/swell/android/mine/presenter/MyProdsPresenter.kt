/*
 * Loads one page of the user's products into one of two lists through the shared mine model and
 * pushes each non-null result to the matching view method. The claimed list comes from the
 * purchased-list request and the transferred list from the transferred-list request. The two calls
 * are independent and share no state.
 */
package link.swell.android.mine.presenter

import android.content.Context

import link.swell.android.bean.MyProductBean
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.MyProdsContract
import link.swell.android.mine.model.MineModel

class MyProdsPresenter(var context: Context, var mView: MyProdsContract.View) : MyProdsContract.Presenter {

    override fun getClaimedList(pageNo: Int, pageSize: Int) {
        MineModel.getInstance().getPurchasedList(pageNo, pageSize,
                object : BaseObserver<ArrayList<MyProductBean>>() {
                    override fun onSuccess(t: ArrayList<MyProductBean>?) {
                        // A null body is dropped, so the view keeps whatever it showed before.
                        t?.let {
                            mView.showClaimed(it)
                        }
                    }
                })
    }

    override fun getTransferredList(pageNo: Int, pageSize: Int) {
        MineModel.getInstance().getTransedList(pageNo, pageSize,
                object : BaseObserver<ArrayList<MyProductBean>>() {
                    override fun onSuccess(t: ArrayList<MyProductBean>?) {
                        t?.let {
                            mView.showTransferred(it)
                        }
                    }
                })
    }
}
