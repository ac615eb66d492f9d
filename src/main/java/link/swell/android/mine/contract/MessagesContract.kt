/*
 * Pairs a Presenter that requests a page of messages by page number and size with a View receiving
 * that page as MessageBean items.
 */
package link.swell.android.mine.contract

import java.util.ArrayList

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.MessageBean

interface MessagesContract {

    interface View : BaseView {
        fun showMessageList(data: ArrayList<MessageBean>)
    }

    interface Presenter : BasePresenter {
        fun getMessageList(pageNo: Int,pageSize: Int)
    }
}
