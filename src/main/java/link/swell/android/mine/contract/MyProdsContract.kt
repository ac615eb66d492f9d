/*
 * Pairs a Presenter with separate paged requests for claimed and transferred products with a View
 * that has one display method per list, each taking MyProductBean items.
 */
package link.swell.android.mine.contract

import java.util.ArrayList

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.MyProductBean

interface MyProdsContract {

    interface View : BaseView {
        fun showClaimed(data: ArrayList<MyProductBean>)
        fun showTransferred(data: ArrayList<MyProductBean>)
    }

    interface Presenter : BasePresenter {
        fun getClaimedList(pageNo: Int, pageSize: Int)
        fun getTransferredList(pageNo: Int, pageSize: Int)
    }
}
