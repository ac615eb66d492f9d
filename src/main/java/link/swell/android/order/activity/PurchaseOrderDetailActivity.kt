/*
 * Shows the details of one purchase order, whose number comes from the launching intent, and lets
 * the buyer cancel, modify, pay, confirm receipt or go on to the next step. init builds the lists
 * and the presenter, and onResume asks the presenter for the order each time the screen returns.
 * The presenter answers through showOrderDetail, which stores the order and the amount due, sets
 * which rows and buttons show by order status, and starts a per-second countdown. Click handlers
 * read that stored state to call the presenter, and the completion callbacks reload the screen or
 * open another one and set RESULT_OK for the caller.
 */
package link.swell.android.order.activity

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_purchase_detail.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.BuyerOrderLogistics
import link.swell.android.bean.PurchaseOrderDetail
import link.swell.android.home.activity.HomeActivity
import link.swell.android.mine.activity.AddressManageActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.adapter.PayRecordAdapter
import link.swell.android.order.adapter.RefundPayRecordAdapter
import link.swell.android.order.contract.PurchaseOrderDetailContract
import link.swell.android.order.presenter.PurchaseOrderDetailPresenter
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailureActivity
import link.swell.android.pay.activity.PaySuccessActivity
import link.swell.android.utils.DateUtil

/**
 * Acts as the contract's view for the presenter and, through PayListener, receives payment
 * outcomes once onResume has added it to PayListenerUtils.
 */
class PurchaseOrderDetailActivity : BaseActivity(), PurchaseOrderDetailContract.View, View.OnClickListener, PayListener {
    /**
     * Assigned in init and then used by onResume, the click handlers, the pay dialog and the
     * countdown's completion action.
     */
    private lateinit var mPresenter: PurchaseOrderDetailContract.Presenter
    /**
     * Read from the "orderNo" extra that start and startForResult put on the intent, and reused
     * for every reload, the modify screen and both payment calls.
     */
    private var orderNo = ""
    /**
     * Holds the countdown subscription from showOrderDetail; each new load disposes it before
     * starting another, and onDestroy disposes it too.
     */
    private var disposable: Disposable? = null

    /**
     * Null until the first showOrderDetail call, so the cancel and confirm-receipt buttons do
     * nothing before the order has loaded.
     */
    private var orderDetail: PurchaseOrderDetail? = null
    private var payDialog: PayDialog? = null

    /**
     * Set only when the status is 0 (down payment) or 2 (final payment) and never cleared, so a
     * later load with another status keeps the earlier amount.
     */
    private var payFee: String? = null

    /**
     * Replaced by the order's priceCurrencySymbol on every load and put in front of each price
     * shown.
     */
    private var moneySymbol = "¥"
    private lateinit var payRecordAdapter: PayRecordAdapter
    private lateinit var refundPayRecordAdapter: RefundPayRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_order_purchase_detail
    }

    /**
     * Keeps the scroll view hidden and shows the progress dialog until showOrderDetail makes the
     * content visible.
     */
    override fun init() {
        titleBar.setTitleText("订单详情")
        orderNo = intent.getStringExtra("orderNo")

        initRecyclerView()

        scrollView.visibility = View.GONE

        showProgressDialog()
        mPresenter = PurchaseOrderDetailPresenter(this, this)
    }

    private fun initRecyclerView() {
        // Turning off vertical scrolling makes the record list lay out all of its rows, so the
        // outer scroll view does the scrolling.
        payRecordRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Starts with an empty list; showOrderDetail fills it through setNewData.
        payRecordAdapter = PayRecordAdapter(ArrayList())
        payRecordRecyclerView.adapter = payRecordAdapter
        // Set up the same way as the payment record list, for refund records.
        RefundPayRecordRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        refundPayRecordAdapter = RefundPayRecordAdapter(ArrayList())
        RefundPayRecordRecyclerView.adapter = refundPayRecordAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes the screen current again after the modify, payment
        // result and finish screens return.
        mPresenter.getOrderDetail(orderNo)
        PayListenerUtils.getInstance().addListener(this)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(View.OnClickListener { onBackPressed() })
        copyPlatNum.setOnClickListener(this)
        copyOrderNum.setOnClickListener(this)
        cancelPurchase.setOnClickListener(this)
        modify.setOnClickListener(this)
        toPayLayout.setOnClickListener(this)
        confirmReceipt.setOnClickListener(this)
        toLink.setOnClickListener(this)
    }

    /**
     * Each button works on the order from the last load; presenter results come back through the
     * contract callbacks further down.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.address_layout -> {
                goActivity(AddressManageActivity::class.java)
            }
            R.id.cancelPurchase -> {
                // The presenter is called only after the buyer confirms; its result arrives in
                // cancelPurchaseComplete.
                orderDetail?.let { order ->
                    showDialog("确认退出竞拍？", null, "确认", "取消",
                            DialogInterface.OnClickListener { dialog, _ ->
                                mPresenter.cancelPurchase(order.orderId)
                                dialog.dismiss()
                            },
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            },true)
                }

            }
            R.id.modify -> {
                // The result of this screen comes back to onActivityResult under REQUEST_MODIFY.
                ModifyPurchaseOrderActivity.startForResult(mActivity, orderNo, orderDetail?.nameEng, REQUEST_MODIFY)
            }

            R.id.toPayLayout -> {
                // payFee stays null unless a load had status 0 or 2, so the pay area does nothing
                // before that.
                payFee?.let {
                    showPayDialog(it)
                }
            }

            R.id.confirmReceipt -> {
                orderDetail?.let { order ->
                    showDialog("是否确认收货？", null, "确认", "取消",
                            DialogInterface.OnClickListener { dialog, _ ->
                                mPresenter.confirmReceive(order.orderId)
                                dialog.dismiss()
                            },
                            DialogInterface.OnClickListener { dialog, _ ->
                                dialog.dismiss()
                            },true)
                }
            }

            R.id.copyPlatNum -> {
                val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                // Copies the express number from the last load; the toast shows whatever that
                // value is.
                cm.setPrimaryClip(ClipData.newPlainText("PlatNum", orderDetail?.expressNo))
                ToastShort("复制成功")
            }
            R.id.copyOrderNum -> {
                val cm = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("OrderNum", orderDetail?.orderNo))
                ToastShort("复制成功")
            }

            R.id.toLink -> {
                // Posts the "toScan" event before opening HomeActivity, so a screen observing that
                // key there can act on it.
                LiveEventBus.get().with("toScan").postValue(null)
                goActivity(HomeActivity::class.java)
            }
        }
    }

    override fun showOrderDetail(orderDetail: PurchaseOrderDetail) {
        scrollView.visibility = View.VISIBLE

        this.orderDetail = orderDetail
        // The express row shows only when an express number is present, whatever the status.
        if (!TextUtils.isEmpty(orderDetail.expressNo)) {
            platExpressStatus.text = "平台已发货"
            platExpressNum.text = orderDetail.expressNo
            platExpressLayout.visibility = View.VISIBLE
        } else {
            platExpressLayout.visibility = View.GONE
        }
        // Sets, by status, which timestamp rows and action buttons show: 0 and 2 show pay; 1 shows
        // cancel and modify; 3 shows confirm receipt; 9 and 10 show more timestamps; the closing
        // group shows the close time. Any other value leaves the visibilities from the previous
        // load as they were.
        when (orderDetail.orderStatus) {
            0, 2 -> {
                orderPlatShippedTimeLayout.visibility = View.GONE
                orderReceivedTimeLayout.visibility = View.GONE
                orderLinkedTimeLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                cancelPurchaseAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.VISIBLE
                confirmReceipt.visibility = View.GONE
                toLink.visibility = View.GONE
            }
            1 -> {
                //未到截止时间
                if (orderDetail.auctionProdEndTime > System.currentTimeMillis().toString()) {
                    orderPlatShippedTimeLayout.visibility = View.GONE
                    orderReceivedTimeLayout.visibility = View.GONE
                    orderLinkedTimeLayout.visibility = View.GONE
                    orderCloseTimeLayout.visibility = View.GONE

                    cancelPurchaseAndModifyLayout.visibility = View.VISIBLE
                    toPayLayout.visibility = View.GONE
                    confirmReceipt.visibility = View.GONE
                    toLink.visibility = View.GONE
                }
                //已到截止时间
                else {
                    orderPlatShippedTimeLayout.visibility = View.GONE
                    orderReceivedTimeLayout.visibility = View.GONE
                    orderLinkedTimeLayout.visibility = View.GONE
                    orderCloseTimeLayout.visibility = View.GONE

                    cancelPurchaseAndModifyLayout.visibility = View.GONE
                    toPayLayout.visibility = View.GONE
                    confirmReceipt.visibility = View.GONE
                    toLink.visibility = View.GONE
                }
            }
            3 -> {
                // The delivery time is checked first, so when both times are non-zero this branch
                // wins and confirm receipt shows.
                if (orderDetail.platformDeliveryTime != 0L) {//已发货
                    orderPlatShippedTimeLayout.visibility = View.VISIBLE
                    orderReceivedTimeLayout.visibility = View.GONE
                    orderLinkedTimeLayout.visibility = View.GONE
                    orderCloseTimeLayout.visibility = View.GONE

                    cancelPurchaseAndModifyLayout.visibility = View.GONE
                    toPayLayout.visibility = View.GONE
                    confirmReceipt.visibility = View.VISIBLE
                    toLink.visibility = View.GONE
                } else if (orderDetail.receivePlatformTime != 0L) {//已收货
                    orderPlatShippedTimeLayout.visibility = View.GONE
                    orderReceivedTimeLayout.visibility = View.GONE
                    orderLinkedTimeLayout.visibility = View.GONE
                    orderCloseTimeLayout.visibility = View.GONE

                    cancelPurchaseAndModifyLayout.visibility = View.GONE
                    toPayLayout.visibility = View.GONE
                    confirmReceipt.visibility = View.GONE
                    toLink.visibility = View.GONE
                } else {
                    orderPlatShippedTimeLayout.visibility = View.GONE
                    orderReceivedTimeLayout.visibility = View.GONE
                    orderLinkedTimeLayout.visibility = View.GONE
                    orderCloseTimeLayout.visibility = View.GONE

                    cancelPurchaseAndModifyLayout.visibility = View.GONE
                    toPayLayout.visibility = View.GONE
                    confirmReceipt.visibility = View.GONE
                    toLink.visibility = View.GONE
                }
            }
            // Only status 9 shows the toLink button, together with the shipped and received time
            // rows.
            9 -> {
                platExpressStatus.text = "买家已收货"
                orderPlatShippedTimeLayout.visibility = View.VISIBLE
                orderReceivedTimeLayout.visibility = View.VISIBLE
                orderLinkedTimeLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                cancelPurchaseAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toLink.visibility = View.VISIBLE
            }
            // Like 9, but also shows the linked time row and no button.
            10 -> {
                platExpressStatus.text = "买家已收货"
                orderPlatShippedTimeLayout.visibility = View.VISIBLE
                orderReceivedTimeLayout.visibility = View.VISIBLE
                orderLinkedTimeLayout.visibility = View.VISIBLE
                orderCloseTimeLayout.visibility = View.GONE

                cancelPurchaseAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toLink.visibility = View.GONE
            }
            4, 5, 6, 7, 8, 11, 20 -> {
                orderPlatShippedTimeLayout.visibility = View.GONE
                orderReceivedTimeLayout.visibility = View.GONE
                orderLinkedTimeLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.VISIBLE

                cancelPurchaseAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toLink.visibility = View.GONE
            }
        }
        // The symbol is stored first, so every price line below uses this order's currency.
        this.moneySymbol = orderDetail.priceCurrencySymbol
        // The amount due follows the status: down payment for 0, final payment for 2;
        // showPayDialog uses the same rule to pick the presenter call.
        if (orderDetail.orderStatus == 0) {
            payFee = orderDetail.downPaymentPrice
        } else if (orderDetail.orderStatus == 2) {
            payFee = orderDetail.finalPaymentPrice
        }

        // Shows the stored amount, which can be left over from an earlier load.
        toPayMoney.text = payFee
        // Stops the old ticker so two countdowns never write to orderStatusDes at once.
        if (null != disposable && !disposable!!.isDisposed)
            disposable!!.dispose()

        orderStatus.text = orderDetail.orderStatusStr
        orderStatusDes.text = if (orderDetail.orderStatus != 9) orderDetail.orderDetailDesc else "${orderDetail.orderDetailDesc}"

        val countDownTime = orderDetail.countDownTime
        // A null countDownTime is passed as 0, and the countdown below runs only when the time is
        // non-null and secondDiff is positive.
        val secondDiff = DateUtil.secondDiff(countDownTime ?: 0L)

        if (countDownTime != null && secondDiff > 0) {
            // interval(0, 1s) ticks at once and then every second, and take(secondDiff) keeps that
            // many ticks; for example, 90 gives ticks at 0 to 89 s, then completion. Ticks run on
            // io but update the text on the main thread. Errors are ignored, and completion shows
            // progress and reloads the order so the new status appears.
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(secondDiff)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        orderStatusDes.text = DateUtil.timeRemainPlus(countDownTime) + orderDetail.orderDetailDesc
                    },
                            Consumer {
                            },
                            Action {
                                disposable?.dispose()
                                showProgressDialog()
                                mPresenter.getOrderDetail(orderNo)
                            })
        }

        // The address block is filled only when logistics data is present; otherwise it keeps what
        // the layout or an earlier load put there.
        orderDetail.buyerOrderLogistics?.let { showAddress(it) }
        GlideLoader.Load(mContext, orderDetail.skcPictureUrl, skuPic)
        skuName.text = orderDetail.nameEng
        skuAmount.text = "x " + orderDetail.productTotalNum
        skuSize.text = orderDetail.skuSize + " "
        skuPrice.text = "$moneySymbol " + orderDetail.productTotalPrice

        // The down and final payment rows show according to the server's flags, not the status.
        frontMoneyLayout.visibility = if (orderDetail.showDownPayment) View.VISIBLE else View.GONE
        endMoneyLayout.visibility = if (orderDetail.showFinalPayment) View.VISIBLE else View.GONE
        expressMoney.text = "$moneySymbol " + orderDetail.deliveryPrice
        totalMoney.text = "$moneySymbol " + orderDetail.payPrice
        frontMoney.text = "$moneySymbol " + orderDetail.downPaymentPrice
        frontMoneyStatus.text = orderDetail.downPaymentStatusStr
        endMoney.text = "$moneySymbol " + orderDetail.finalPaymentPrice
        endMoneyStatus.text = orderDetail.finalPaymentStatusStr

        orderNum.text = orderDetail.orderNo
        // setNewData replaces the adapter contents, so each reload shows the current payment and
        // refund records.
        payRecordAdapter.setNewData(orderDetail.payRecordList)
        refundPayRecordAdapter.setNewData(orderDetail.refundRecordVOList)

        // All five times are formatted on every load, even those whose rows the status matrix
        // above hides.
        orderCreateTime.text = DateUtil.format(orderDetail.createTime, "yyyy-MM-dd HH:mm:ss")
        orderPlatShippedTime.text = DateUtil.format(orderDetail.platformDeliveryTime, "yyyy-MM-dd HH:mm:ss")
        orderReceivedTime.text = DateUtil.format(orderDetail.receiveTime, "yyyy-MM-dd HH:mm:ss")
        orderLinkedTime.text = DateUtil.format(orderDetail.authenticTime, "yyyy-MM-dd HH:mm:ss")
        orderCloseTime.text = DateUtil.format(orderDetail.closeTime, "yyyy-MM-dd HH:mm:ss")
    }

    /**
     * Builds one address line from province, city, area and street, separated by spaces.
     */
    private fun showAddress(add: BuyerOrderLogistics) {
        address_name.text = add.consigneeName
        address_mobile.text = add.mobile
        address_distance_detail.text = "收货地址：" + add.provinceName + " " + add.cityName + " " + add.areaName + " " + add.address
    }

    /**
     * Builds a new dialog each time and keeps it in payDialog so dismissPayDialog can close it.
     * The status is read when the buyer picks a platform: 0 pays the down payment, 2 pays the
     * final payment, and any other status does nothing.
     */
    private fun showPayDialog(payFee: String) {
        payDialog = PayDialog.Builder(mContext).setPayMoney(payFee)
                .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                    override fun onPay(platform: PayConsts.PayPlatform) {
                        if (orderDetail?.orderStatus == 0) {
                            mPresenter.payFrontMoney(orderNo, platform, payFee)
                        } else if (orderDetail?.orderStatus == 2) {
                            mPresenter.payEndMoney(orderNo, platform, payFee)
                        }
                    }
                }).create()
        payDialog?.show()
    }

    /**
     * Opens the success screen and marks the result OK; the order reloads in onResume when this
     * screen comes back.
     */
    override fun onPaySuccess() {
        PaySuccessActivity.start(mContext, "")
        setResult(Activity.RESULT_OK)
    }

    /**
     * Only opens the failure screen; the result code is left unchanged.
     */
    override fun onPayError() {
        PayFailureActivity.start(mContext, "")
    }

    override fun onPayCancel() {

    }

    override fun showExpressPrice(price: String) {

    }

    /**
     * Closes the dialog from the last showPayDialog call; does nothing if none has been shown.
     */
    override fun dismissPayDialog() {
        if (payDialog != null) {
            payDialog!!.dismiss()
        }
    }

    /**
     * The reload waits until the buyer taps the dialog button, while the OK result is set at once.
     */
    override fun cancelPurchaseComplete() {
        showDialog("取消成功\r\n定金将原路返还", null, "好的", null,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    showProgressDialog()
                    mPresenter.getOrderDetail(orderNo)
                },
                null, true)

        setResult(Activity.RESULT_OK)
    }

    /**
     * Opens the finish screen; the reload then happens in onResume when this screen comes back.
     */
    override fun confirmReceiveComplete() {
        goActivity(OrderFinishActivity::class.java)
        setResult(Activity.RESULT_OK)
    }

    /**
     * Passes an OK result from the modify screen on to this screen's caller; other results and
     * request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_MODIFY -> {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode)
                }
            }
        }
    }
    /**
     * Removes the pay listener added in onResume and stops any running countdown before the
     * activity goes away.
     */
    override fun onDestroy() {
        PayListenerUtils.getInstance().removeListener(this)
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    companion object {

        /**
         * Request code for the modify screen, matched in onActivityResult.
         */
        const val REQUEST_MODIFY = 1001
        /**
         * Both start helpers put the "orderNo" extra that init reads.
         */
        fun start(context: Context, orderNo: String) {
            context.startActivity(Intent(context, PurchaseOrderDetailActivity::class.java)
                    .putExtra("orderNo", orderNo))
        }
        /**
         * Use this one when the caller needs the RESULT_OK that this screen sets after a payment,
         * cancel, receipt confirmation or modify.
         */
        fun startForResult(activity: Activity, orderNo: String, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, PurchaseOrderDetailActivity::class.java)
                    .putExtra("orderNo", orderNo),requestCode)
        }

    }
}
