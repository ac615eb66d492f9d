/*
 * Loads one page of the saved collection for the view and tells the view when loading ends.
 */
package link.swell.android.mine.presenter

import android.content.Context

import java.util.ArrayList

import link.swell.android.bean.MyProductBean
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.CollectContract
import link.swell.android.mine.model.MineModel

class CollectPresenter(
        val context: Context,
        val mView: CollectContract.View
) : CollectContract.Presenter {

    /**
     * pageNo and pageSize pass unchanged to MineModel, so paging is kept by the caller.
     */
    override fun getCollectList(pageNo: Int, pageSize: Int) {
        MineModel.instance.getCollectList(pageNo, pageSize, object : BaseObserver<ArrayList<MyProductBean>>() {
            override fun onSuccess(t: ArrayList<MyProductBean>?) {
                if (t != null) {
                    mView.showCollectView(t)
                }
            }

            // super.onFinish() runs first, so the base observer's finishing step comes before
            // loadFinish.
            override fun onFinish() {
                super.onFinish()
                mView.loadFinish()
            }
        })
    }

}
