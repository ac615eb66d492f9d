/*
 * Shows one sell order: it loads the order through the presenter, fills the views in
 * showOrderDetail, and shows or hides sections by the numeric status code. onResume shows a
 * progress dialog and requests the detail. The contract's view callbacks then deliver results:
 * showOrderDetail, cancelSellComplete, enterNumberComplete and dismissPayDialog. orderDetail,
 * moneySymbol and the countdown disposable are shared between the click handlers and the repeated
 * renders. The pay listener is registered in onResume and removed in onDestroy. Completed actions
 * call setResult(RESULT_OK) so a caller that used startForResult can react.
 */
package link.swell.android.order.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.NumberFormat
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_sell_detail.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.SellOrderDetail
import link.swell.android.module.glide.GlideLoader
import link.swell.android.order.contract.SellOrderDetailContract
import link.swell.android.order.presenter.SellOrderDetailPresenter
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailureActivity
import link.swell.android.pay.activity.PaySuccessActivity
import link.swell.android.utils.DateUtil
import link.swell.android.widget.dialog.InputExpressNumberDialog

/**
 * Acts as the contract's View, the click handler for its own buttons, and a PayListener for
 * payment outcomes.
 */
class SellOrderDetailActivity : BaseActivity(), SellOrderDetailContract.View, View.OnClickListener, PayListener {
    override fun getLayoutId() = R.layout.activity_order_sell_detail
    /**
     * Read from the "orderId" extra, with 0 if the extra is missing, and reused for every
     * presenter call.
     */
    private var orderId: Long = 0
    private lateinit var mPresenter: SellOrderDetailContract.Presenter
    /**
     * Stays null until the first showOrderDetail call, so handlers that read it with ?. do nothing
     * or use null before the data arrives.
     */
    private var orderDetail: SellOrderDetail? = null

    private var payDialog: PayDialog? = null

    /**
     * Replaced only when a loaded order carries a non-empty currencySymbol; a later order with an
     * empty symbol keeps the previous value.
     */
    private var moneySymbol: String = "¥"
    /**
     * Holds the single running countdown (status 0 or 3); it is disposed before each re-render and
     * in onDestroy so timers never stack.
     */
    private var disposable: Disposable? = null


    companion object {
        /**
         * Passed to ModifySellOrderActivity and matched again in onActivityResult.
         */
        const val REQUEST_MODIFY = 1001
        fun start(context: Context, orderId: Long) {
            val intent = Intent(context, SellOrderDetailActivity::class.java).apply {
                putExtra("orderId", orderId)
            }
            context.startActivity(intent)
        }

        /**
         * The launching activity receives RESULT_OK after a payment succeeds, a sale is cancelled,
         * a tracking number is entered or a modification succeeds.
         */
        fun startForResult(activity: Activity, orderId: Long, requestCode: Int) {
            val intent = Intent(activity, SellOrderDetailActivity::class.java).apply {
                putExtra("orderId", orderId)
            }

            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun init() {
        titleBar.setTitleText("订单详情")
        orderId = intent.getLongExtra("orderId", 0)
        mPresenter = SellOrderDetailPresenter(this, this)


        // Hidden until showOrderDetail has data to show, so an empty layout is never visible.
        scrollView.visibility = View.GONE

        // Assigning flags replaces every paint flag, including anti-aliasing, so isAntiAlias must
        // be set after it to turn smoothing back on.
        oldChargePercent.paint.apply {
            flags = Paint.STRIKE_THRU_TEXT_FLAG //中划线样式
            isAntiAlias = true //抗锯齿
        }
    }

    /**
     * Runs on every resume, so returning from the modify, payment-success or payment-failure
     * screens reloads fresh data.
     */
    override fun onResume() {
        super.onResume()
        showProgressDialog()
        mPresenter.getOrderDetail(orderId)
        PayListenerUtils.getInstance().addListener(this)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        copySellNum.setOnClickListener(this)
        copyOrderNum.setOnClickListener(this)
        toPayLayout.setOnClickListener(this)
        cancelSell.setOnClickListener(this)
        modify.setOnClickListener(this)
        enterTrackingNumber.setOnClickListener(this)
    }

    /**
     * Each branch matches a view registered in registerEvents; the actions that reach the server
     * show a progress dialog first and get their result through a view callback.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.copySellNum -> {
                val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Before the order loads, orderDetail is null and the clip is created with null
                // text.
                cmb.setPrimaryClip(ClipData.newPlainText("SellNum", orderDetail?.expressNo))
                ToastShort("复制成功")
            }
            R.id.copyOrderNum -> {
                val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText("OrderNum", orderDetail?.orderNo))
                ToastShort("复制成功")
            }
            R.id.toPayLayout -> {
                // Tapping pay before the order loads does nothing; the payable amount is the
                // order's deposit.
                orderDetail?.let {
                    showPayDialog(it.orderNo, it.deposit)
                }
            }
            R.id.cancelSell -> {
                //取消出售
                showDialog(
                    "确认取消出售?",
                    null,
                    "确认",
                    "取消",
                    DialogInterface.OnClickListener { p0, p1 ->
                        showProgressDialog()
                        // The result comes back through cancelSellComplete, which reloads the
                        // order.
                        mPresenter.cancelSell(orderId)
                        p0.dismiss()
                    },
                    DialogInterface.OnClickListener { p0, p1 -> p0.dismiss() },
                    true
                )
            }
            R.id.modify -> {
                // 修改订单
                ModifySellOrderActivity.startForResult(
                    mActivity,
                    orderId,
                    orderDetail?.product?.nameEng,
                    REQUEST_MODIFY
                )
            }
            R.id.enterTrackingNumber -> {
                //填写物流单号
                orderDetail?.let {
                    // Prefills the dialog with the product shown on screen; the price uses the
                    // same "symbol price" format as skuPrice.
                    InputExpressNumberDialog.Builder(mContext)
                        .setSkuName(it.product.nameEng)
                        .setSkuPrice("$moneySymbol ${it.product.price}")
                        .setSkuSize(it.product.size)
                        .setSkuAmount(it.product.quantity)
                        .setOnConfirmListener(object : InputExpressNumberDialog.onConfirmListener {
                            override fun onConfirm(number: String) {
                                showProgressDialog()
                                // On success the presenter reports through enterNumberComplete.
                                mPresenter.enterTrackingNumber(orderId, number)
                            }

                        })
                        .create().show()
                }
            }
        }
    }

    /**
     * Keeps the dialog in payDialog so dismissPayDialog can close it; each call builds a new
     * dialog and replaces the reference.
     */
    private fun showPayDialog(orderNo: String, payFee: String) {
        payDialog = PayDialog.Builder(mContext)
            .setPayMoney(payFee)
            .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                override fun onPay(platform: PayConsts.PayPlatform) {
                    // Sends the platform chosen in the dialog together with the order number and
                    // the same amount the dialog displayed.
                    mPresenter.payBailMoney(orderNo, platform, payFee)
                }
            })
            .create()
        payDialog?.show()
    }

    override fun onPayCancel() {
        //取消支付不做处理
    }

    /**
     * View callback used to close the pay dialog once the presenter is done with it.
     */
    override fun dismissPayDialog() {
        payDialog?.dismiss()

    }

    /**
     * Marks the result OK so the caller can refresh; this screen reloads itself in onResume when
     * the success screen is closed.
     */
    override fun onPaySuccess() {
        PaySuccessActivity.start(mContext, "")
        setResult(Activity.RESULT_OK)
    }

    /**
     * Unlike onPaySuccess, no result is set, so the caller sees no change.
     */
    override fun onPayError() {
        PayFailureActivity.start(mContext, "")

    }


    /**
     * Fills all text fields first, then lets the status branch decide which rows and actions are
     * visible and whether a countdown runs.
     */
    @SuppressLint("SetTextI18n")
    override fun showOrderDetail(orderDetail: SellOrderDetail) {
        scrollView.visibility = View.VISIBLE
        this.orderDetail = orderDetail

        // Keeps the previous symbol when the order sends none, so prices never lose their prefix.
        if (!TextUtils.isEmpty(orderDetail.currencySymbol)) moneySymbol = orderDetail.currencySymbol

        val product = orderDetail.product
        GlideLoader.Load(mContext, product.pictureUrl, skuPic)
        skuName.text = product.nameEng
        skuPrice.text = "$moneySymbol ${product.price}"
        skuAmount.text = "x ${product.quantity}"
        skuSize.text = "${product.size}  "
        sellExpressNum.text = "顺丰单号：${orderDetail.expressNo}"

        //地址信息
        orderDetail.consignee?.let {
            address_name.text = it.name
            address_mobile.text = it.mobile
            address_distance_detail.text = "收货地址：${it.address}"
        }

        //账单信息
        NumberFormat.getPercentInstance().also {
            // The percent formatter multiplies by 100, so a ratio of 0.05 shows as "5%" in an
            // English locale.
            chargePercent.text = it.format(orderDetail.serviceChargeRatio.toDouble())
        }
        chargeMoney.text = "$moneySymbol ${orderDetail.serviceCharge}"
        incomeMoney.text = "$moneySymbol ${orderDetail.estimatedEarning}"
        // Every timestamp is formatted on each render, even those the status branch hides below.
        orderCreateTime.text = "订单创建时间：${DateUtil.format(orderDetail.createTime, "yyyy-MM-dd HH:mm:ss")}"
        orderSellShippedTime.text = "发货时间：${DateUtil.format(orderDetail.deliveryTime, "yyyy-MM-dd HH:mm:ss")}"
        orderPlatReceivedTime.text = "平台收货时间：${DateUtil.format(orderDetail.platformReceivingTime, "yyyy-MM-dd HH:mm:ss")}"
        orderPlatShippedTime.text = "平台发货时间：${DateUtil.format(orderDetail.platformDeliveryTime, "yyyy-MM-dd HH:mm:ss")}"
        orderFinishedTime.text = "成交时间：${DateUtil.format(orderDetail.dealTime, "yyyy-MM-dd HH:mm:ss")}"
        orderIncomeTime.text = "平台打款时间：${DateUtil.format(orderDetail.settlementTime, "yyyy-MM-dd HH:mm:ss")}"
        orderClosedTime.text = "订单关闭时间：${DateUtil.format(orderDetail.closeTime, "yyyy-MM-dd HH:mm:ss")}"

        // Stops the countdown from a previous render before a new one may start, so a reload does
        // not leave two timers writing the same label.
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }

        // Shows the server's status text by default; statuses 0 and 3 replace it while a countdown
        // runs.
        orderStatusDes.text = orderDetail.statusInfo
        orderNum.text = orderDetail.orderNo


        // Codes 0 to 9 each set the full visibility set; any other code changes no visibility and
        // keeps whatever the layout or the last render left.
        when (orderDetail.status) {
            0 -> {
                orderStatus.text = "待付款"
                toPayMoney.text = orderDetail.deposit
                val depositOverTime = orderDetail.depositOverTime
                // Remaining seconds until the deposit deadline, as DateUtil.secondDiff computes
                // them.
                val seconds = DateUtil.secondDiff(depositOverTime)
                orderStatusDes.text = "未支付将关闭订单"

                // If the deadline has already passed, no timer starts and the static "will close
                // if unpaid" text stays.
                if (seconds > 0) {
                    // interval(0, 1) ticks at once and then every second, and take(seconds) caps
                    // the count; for 90 seconds, ticks 0 to 89 arrive and completion follows about
                    // 89 seconds in.
                    disposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            // The label is rebuilt from the deadline on each tick, not from the
                            // tick counter, so it stays right if ticks are delayed.
                            orderStatusDes.text = "${DateUtil.timeRemainPlus(depositOverTime)}内未支付将关闭订单"
                        }, {}, {
                            disposable?.let {
                                it.dispose()
                            }
                            showProgressDialog()
                            // When the countdown ends, the order is reloaded so the server's new
                            // status replaces the expired one.
                            mPresenter.getOrderDetail(orderId)
                        }
                    )
                }


                sellExpressLayout.visibility = View.GONE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.GONE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                // Cancel and modify are offered only in status 1.
                cancelSellAndModifyLayout.visibility = View.GONE
                // The pay row appears only in status 0.
                toPayLayout.visibility = View.VISIBLE
                enterTrackingNumber.visibility = View.GONE
                //待付款
            }
            1 -> {
                //出售中
                orderStatus.text = "出售中"
                sellExpressLayout.visibility = View.GONE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.GONE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.VISIBLE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE

            }
            2 -> {
                //订单匹配中
                orderStatus.text = "订单匹配中"
                sellExpressLayout.visibility = View.GONE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.GONE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE

            }
            3 -> {
                //待发货
                orderStatus.text = "待发货"
                val endDesDetail = orderDetail.deliveryOverTime
                val seconds = DateUtil.secondDiff(endDesDetail)
                // The status text is captured now so the countdown lambda can reuse it on every
                // tick.
                val des = orderDetail.statusInfo

                if (seconds > 0) {
                    disposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            // Drops the first character of statusInfo and puts the live remaining
                            // time in front of it; for a statusInfo of "abc", the label reads the
                            // remaining time followed by "bc".
                            orderStatusDes.text = "${DateUtil.timeRemainPlus(endDesDetail)}${des.substring(
                                1,
                                des.length
                            )}"
                        }, {}, {
                            disposable?.let {
                                it.dispose()
                            }
                            showProgressDialog()
                            // As in status 0, the expired countdown triggers a reload to pick up
                            // the server-side change.
                            mPresenter.getOrderDetail(orderId)
                        }
                    )
                }

                sellExpressLayout.visibility = View.GONE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.GONE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                // Tracking-number entry is offered only in status 3.
                enterTrackingNumber.visibility = View.VISIBLE
            }
            4 -> {
                //用户已发货
                orderStatus.text = "已发货"
                // From status 4 on, the seller's express number row and the seller's shipping time
                // are shown.
                sellExpressLayout.visibility = View.VISIBLE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.VISIBLE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE
            }
            5 -> {
                //平台鉴定中
                orderStatus.text = "平台鉴定中"
                sellExpressLayout.visibility = View.VISIBLE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.VISIBLE
                // Status 5 adds the platform-received time to the rows shown in status 4.
                orderPlatReceivedTime.visibility = View.VISIBLE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE
            }
            6 -> {
                //平台已发货
                orderStatus.text = "平台已发货"
                sellExpressLayout.visibility = View.VISIBLE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.VISIBLE
                orderPlatReceivedTime.visibility = View.VISIBLE
                // Status 6 adds the platform shipping time.
                orderPlatShippedTime.visibility = View.VISIBLE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE
            }
            7 -> {
                //待收款
                orderStatus.text = "待收款"
                sellExpressLayout.visibility = View.VISIBLE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.VISIBLE
                orderPlatReceivedTime.visibility = View.VISIBLE
                orderPlatShippedTime.visibility = View.VISIBLE
                orderFinishedTime.visibility = View.VISIBLE
                orderIncomeTime.visibility = View.GONE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE

                // In status 7, an order with no express number hides the express row and every
                // shipping-related timestamp; otherwise they are all shown.
                if (TextUtils.isEmpty(orderDetail.expressNo)) {
                    sellExpressLayout.visibility = View.GONE
                    orderSellShippedTime.visibility = View.GONE
                    orderPlatReceivedTime.visibility = View.GONE
                    orderPlatShippedTime.visibility = View.GONE
                    orderFinishedTime.visibility = View.GONE
                } else {
                    sellExpressLayout.visibility = View.VISIBLE
                    orderSellShippedTime.visibility = View.VISIBLE
                    orderPlatReceivedTime.visibility = View.VISIBLE
                    orderPlatShippedTime.visibility = View.VISIBLE
                    orderFinishedTime.visibility = View.VISIBLE
                }

            }
            8 -> {
                //交易关闭
                orderStatus.text = "交易关闭"
                sellExpressLayout.visibility = View.GONE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.GONE
                orderPlatReceivedTime.visibility = View.GONE
                orderPlatShippedTime.visibility = View.GONE
                orderFinishedTime.visibility = View.GONE
                orderIncomeTime.visibility = View.GONE
                // A closed order shows only the creation and close times.
                orderClosedTime.visibility = View.VISIBLE

                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE

            }
            9 -> {
                //交易成功
                orderStatus.text = "交易成功"
                sellExpressLayout.visibility = View.VISIBLE
                incomeMoneyLayout.visibility = View.VISIBLE

                orderCreateTime.visibility = View.VISIBLE
                orderSellShippedTime.visibility = View.VISIBLE
                orderPlatReceivedTime.visibility = View.VISIBLE
                orderPlatShippedTime.visibility = View.VISIBLE
                orderFinishedTime.visibility = View.VISIBLE
                // The settlement time appears only in status 9.
                orderIncomeTime.visibility = View.VISIBLE
                orderClosedTime.visibility = View.GONE
                cancelSellAndModifyLayout.visibility = View.GONE
                toPayLayout.visibility = View.GONE
                enterTrackingNumber.visibility = View.GONE
            }


        }
    }

    /**
     * Reloads the order so the status-driven layout reflects the cancellation, and reports
     * RESULT_OK to the caller.
     */
    override fun cancelSellComplete() {
        ToastShort("取消成功")
        showProgressDialog()
        mPresenter.getOrderDetail(orderId)
        setResult(Activity.RESULT_OK)
    }

    /**
     * Same reload-and-report path as cancelSellComplete, after the tracking number is saved.
     */
    override fun enterNumberComplete() {
        ToastShort("录入单号成功")
        showProgressDialog()
        mPresenter.getOrderDetail(orderId)
        setResult(Activity.RESULT_OK)
    }

    /**
     * Only passes a successful modification on to this activity's caller; the order itself is
     * reloaded by onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MODIFY && resultCode == Activity.RESULT_OK) {
            setResult(resultCode)
        }
    }


    /**
     * Unregisters from payment events and stops any countdown, so neither touches this activity's
     * views after it is destroyed.
     */
    override fun onDestroy() {
        PayListenerUtils.getInstance().removeListener(this)

        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
        super.onDestroy()
    }


}
