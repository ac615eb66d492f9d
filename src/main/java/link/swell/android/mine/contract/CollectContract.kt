/*
 * Pairs a Presenter that loads one page of collected products by page number and size with a View
 * that shows that page and receives loadFinish.
 */
package link.swell.android.mine.contract

import java.util.ArrayList

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.MyProductBean

interface CollectContract {

    interface View : BaseView {
        fun showCollectView(data: ArrayList<MyProductBean>)
        fun loadFinish()
    }

    interface Presenter : BasePresenter {
        fun getCollectList(pageNo: Int, pageSize: Int)
    }
}
