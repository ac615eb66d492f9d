/*
 * Fetches one page of messages by page number and size and passes a non-null result to the view.
 */
package link.swell.android.mine.presenter

import android.content.Context

import java.util.ArrayList

import link.swell.android.bean.MessageBean
import link.swell.android.http.BaseObserver
import link.swell.android.mine.contract.MessagesContract
import link.swell.android.mine.model.MessageModel

class MessagesPresenter(
        var context: Context,
        var mView: MessagesContract.View
) : MessagesContract.Presenter {

    override fun getMessageList(pageNo: Int, pageSize: Int) {
        MessageModel.instance.getMessageList(pageNo, pageSize, object : BaseObserver<ArrayList<MessageBean>>() {
            override fun onSuccess(t: ArrayList<MessageBean>?) {
                // A null page leaves the view unchanged. There is no onFinish override here, so
                // the view never gets a load-finished call.
                if (t != null) {
                    mView.showMessageList(t)
                }
            }
        })
    }

}
