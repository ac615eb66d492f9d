/*
 * Shows a list of messages and opens a different screen when one is tapped, chosen by the
 * message's status and type. init sets up an adapter with an empty list and creates the presenter.
 * onResume asks the presenter for the list, and the presenter hands the result back through
 * showMessageList, which fills the adapter. registerEvents attaches the tap handler, which reads
 * the tapped item from the adapter's current data.
 */
package link.swell.android.mine.activity

import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import kotlinx.android.synthetic.main.activity_messages.*
import link.swell.android.R
import link.swell.android.auth.activity.ApplyAuthActivity
import link.swell.android.auth.activity.NewAuthActivity
import link.swell.android.base.BaseActivity
import link.swell.android.bean.MessageBean
import link.swell.android.home.activity.HomeActivity
import link.swell.android.mine.adapter.MessageAdapter
import link.swell.android.mine.contract.MessagesContract
import link.swell.android.mine.presenter.MessagesPresenter
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.product.activity.ProductDetailActivity

class MessagesActivity : BaseActivity(), MessagesContract.View {
    override fun getLayoutId(): Int = R.layout.activity_messages
    private lateinit var msgDetailAdapter: MessageAdapter
    lateinit var presenter:MessagesPresenter
    override fun init() {
        titleBar.setTitleText(resources.getString(R.string.systemMessages))
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        msgDetailAdapter = MessageAdapter(ArrayList())
        recyclerView.adapter = msgDetailAdapter
        presenter = MessagesPresenter(this,this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again after returning from any screen a tap
        // opened.
        presenter.getMessageList(1,100)
    }

    override fun registerEvents() {
        super.registerEvents()
        msgDetailAdapter.setOnItemClickListener { adapter, view, position ->

            val messageData:MessageBean = msgDetailAdapter.data[position]
            // status 0 opens the page for the message type; other statuses only open type 6
            when(messageData.status){
                0->{
                    when(messageData.messageType){
                    1->{
                        // A type 1 message with status 0 only shows a dialog with no negative
                        // button. Pressing confirm posts the message id on the "toFaceAuth"
                        // channel and then opens HomeActivity.
                        showDialog("提示", "请扫描相应物品，处理确权申请", "确定", null, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()

                            // The id is posted before navigating, so the value is already on the
                            // channel when HomeActivity starts.
                            val observable = LiveEventBus.get().with<Any>("toFaceAuth")
                            observable.postValue(messageData.id)

                            goActivity(HomeActivity::class.java)
                        }
                    }, null, true)
                    }
                        6->{
                            // bizCode must hold an integer string here, because toInt throws on
                            // anything else. Type 7 passes it on unconverted.
                            ProductDetailActivity.startWithDrawLotsId(mContext,messageData.bizCode.toInt())
                        }
                        7->{
                            NewAuthActivity.startWithVid(mContext,messageData.bizCode)
                        }
                        3->{
                            ApplyAuthActivity.startFromMsg(mContext,messageData.id,ApplyAuthActivity.ApplyType.AUTH_B)
                        }
                    }
                }
                // Any status other than 0 or 1, or any unlisted type, makes the tap do nothing.
                1->{
                    when(messageData.messageType){
                        6->{
                            ProductDetailActivity.startWithDrawLotsId(mContext,messageData.bizCode.toInt())
                        }
                    }
                }
            }
        }
    }

    override fun showMessageList(data: ArrayList<MessageBean>) {
       // Replaces the adapter's whole list rather than appending, so each resume shows only the
       // latest result.
       msgDetailAdapter.setNewData(data)
    }
}
