/*
 * Shows one buyer order, fetched through BuyOrderDetailPresenter, and redraws every
 * status-dependent view in showDetail each time the presenter calls setOrderDetail. The order id
 * comes from the "orderId" extra, and onStart reloads the detail on every start. Cancel, confirm
 * receipt, address change and payment requests go through the presenter; their success callbacks
 * set RESULT_OK and fetch the whole detail again instead of editing views. For statuses 0 and 2 an
 * Rx countdown rewrites the status text each second and reloads when it ends, with one shared
 * disposable so only one countdown is active. Payment outcomes arrive through PayListener,
 * registered with PayListenerUtils in onResume and removed in onDestroy.
 */
package link.swell.android.product.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_buy_detail.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.bean.Address
import link.swell.android.bean.BuyOrderDetail
import link.swell.android.home.activity.HomeActivity
import link.swell.android.mine.activity.AddressSelectActivity
import link.swell.android.module.bus.LiveEventBus
import link.swell.android.pay.PayConsts
import link.swell.android.pay.PayDialog
import link.swell.android.pay.PayListener
import link.swell.android.pay.PayListenerUtils
import link.swell.android.pay.activity.PayFailedActivity
import link.swell.android.pay.activity.PaySuccessfulActivity
import link.swell.android.product.adapter.BuyOrderListChildAdapter
import link.swell.android.product.contract.BuyOrderDetailContract
import link.swell.android.product.presenter.BuyOrderDetailPresenter
import link.swell.android.utils.DateUtil

class BuyOrderDetailActivity : BaseActivity(), View.OnClickListener,
    BuyOrderDetailContract.View, PayListener {
    /**
     * Id of the order shown; it falls back to 0 when the launching intent carries no "orderId"
     * extra, and it is the key for every presenter call except the address update and payment,
     * which use the order number instead.
     */
    private var mOrderId: Long = 0
    private lateinit var mPresenter: BuyOrderDetailContract.Presenter
    private lateinit var mChildAdapter: BuyOrderListChildAdapter
    /**
     * Last detail delivered by the presenter; it stays null until the first load completes, so
     * click handlers that read it do nothing or copy null before then.
     */
    private var mDetail: BuyOrderDetail? = null
    /**
     * Subscription of the running countdown, if any; showDetail and onDestroy dispose it so a
     * stale timer cannot keep writing to statusDesc or trigger extra reloads.
     */
    private var disposable: Disposable? = null
    /**
     * Kept so dismissPayDialog, which the presenter calls through the view contract, can close the
     * dialog opened by showPayDialog.
     */
    private var payDialog: PayDialog? = null

    companion object {
        /**
         * Both starters put the id under the same "orderId" key that init reads back; use
         * startForResult when the caller needs the RESULT_OK this screen sets after an order
         * changes.
         */
        fun start(context: Context, orderId: Long) {
            context.startActivity(
                Intent(context, BuyOrderDetailActivity::class.java).putExtra(
                    "orderId",
                    orderId
                )
            )
        }

        fun startForResult(activity: Activity, orderId: Long, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, BuyOrderDetailActivity::class.java)
                    .putExtra("orderId", orderId),
                requestCode
            )
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_order_buy_detail

    override fun init() {
        titleBar.setTitleText("订单详情")
        initRecyclerView()
        // Must be read before onStart runs, because onStart passes mOrderId to the presenter for
        // the first load.
        mOrderId = intent.getLongExtra("orderId", 0)
        // Assigned here because onStart calls mPresenter; the lateinit field would throw if
        // onStart ran before init.
        mPresenter = BuyOrderDetailPresenter(this, this)
    }

    private fun initRecyclerView() {
        // Vertical scrolling is turned off so the item list lays out at full height and scrolls
        // together with the surrounding scrollView instead of on its own.
        childRecyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean = false
        }
        mChildAdapter = BuyOrderListChildAdapter(arrayListOf())
        childRecyclerView.adapter = mChildAdapter
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from payment, address selection or refund
        // screens, so the screen always shows fresh server state; the presenter is expected to end
        // the progress dialog when it answers.
        showProgressDialog()
        mPresenter.getOrderDetail(mOrderId)
    }

    override fun onResume() {
        super.onResume()
        // Adding in onResume and removing in onDestroy keeps this screen subscribed to payment
        // results while it sits under other screens.
        PayListenerUtils.getInstance().addListener(this)
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener {
            onBackPressed()
        }

        copyPlatNum.setOnClickListener(this)
        layout_order_address.setOnClickListener(this)
        copyOrderNum.setOnClickListener(this)
        toPay.setOnClickListener(this)
        cancel.setOnClickListener(this)
        cancel1.setOnClickListener(this)
        onSite.setOnClickListener(this)
        lookProgress.setOnClickListener(this)
        confirmReceipt.setOnClickListener(this)
        toAuth.setOnClickListener(this)

        // Only the item view with id status reacts; it opens the refund info for the whole order,
        // not for the tapped item.
        mChildAdapter.setOnItemChildClickListener { _, view, _ ->
            if (R.id.status == view.id) {
                RefundInfoActivity.start(mContext, mOrderId)
            }
        }
        //选取地址
        LiveEventBus.get().with("addressSelected", Address::class.java)
                .observe(this, Observer { address: Address? ->
                    address?.let { addr ->
                        mDetail?.let { detail ->
                            showProgressDialog()
                            // The address is changed by order number, not by order id; the result
                            // comes back through addressUpdated or addressCannotUpdated. A
                            // selection made before the detail has loaded is dropped by the
                            // mDetail check.
                            mPresenter.updateOrderAddress(detail.orderNo, addr.id)
                        }
                    }
                })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.copyPlatNum -> {
                // Copies the express number of the logistics block; if the detail or its logistics
                // part is missing, null is placed on the clipboard and the toast still appears.
                val cmb: ClipboardManager = mContext.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = mDetail?.buyerOrderDetailLogisticsVO?.expressNo
                ToastShort("复制成功")
            }
            R.id.copyOrderNum -> {
                val cmb: ClipboardManager =
                    mContext.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                cmb.text = mDetail?.orderNo
                ToastShort("复制成功")
            }
            R.id.toPay -> {
                mDetail?.let {
                    // Ignored until the detail has loaded; the amount shown and sent for payment
                    // is the payPrice string of the detail.
                    showPayDialog(it.orderNo, it.payPrice)
                }
            }
            // Both cancel buttons share one handler because status 1 shows one or the other
            // depending on receiveType.
            R.id.cancel, R.id.cancel1 -> {
                showDialog("是否取消订单？", null, "确认", "取消", DialogInterface.OnClickListener { dialog, _ ->
                    mPresenter.cancel(mOrderId)
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, true)
            }
            R.id.confirmReceipt -> {
                showDialog("是否确认收货？", null, "确认", "取消", DialogInterface.OnClickListener { dialog, _ ->
                    mPresenter.confirmReceipt(mOrderId)
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, true)
            }
            R.id.onSite -> {
                // Passes both the order number, which may be null before the detail loads, and the
                // order id.
                OnSiteQRCodeActivity.start(mContext, mDetail?.orderNo, mOrderId)
            }
            R.id.toAuth -> {
                showDialog(
                    "请扫描已购买的商品进行确权",
                    null,
                    "确定",
                    null,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        // Posts a null payload on the "toScan" channel before opening
                        // HomeActivity, so a listener for that channel receives it before the home
                        // screen appears.
                        LiveEventBus.get().with("toScan").postValue(null)
                        goActivity(HomeActivity::class.java)
                    },
                    null,
                    true
                )
            }
            R.id.layout_order_address -> {
                // The address can only be changed while the order has status 0, matching the arrow
                // that showDetail shows only in that status.
                if (mDetail != null && mDetail!!.orderStatus == 0) {
                    goActivity(AddressSelectActivity::class.java)
                }
            }
            R.id.lookProgress -> {
                RefundInfoActivity.start(mContext, mOrderId)
            }
            else -> {
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setOrderDetail(detail: BuyOrderDetail) {
        mDetail = detail
        // Stores the detail first so later clicks and the address observer see the same object
        // that is drawn.
        showDetail(mDetail!!)
    }

    @SuppressLint("SetTextI18n")
    private fun showDetail(detail: BuyOrderDetail) {
        scrollView.visibility = View.VISIBLE
        // A reload can arrive while a countdown from the previous render is still running;
        // disposing it first leaves at most one timer per screen.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        status.text = detail.orderStatusStr
        statusDesc.text = detail.orderDesc
        orderNum.text = detail.orderNo

        //待付款（0）  可编辑
        arrow.visibility = if (detail.orderStatus == 0) View.VISIBLE else View.GONE
        // The address block is shown only for receiveType 0, the mode that transportType labels as
        // shipped; other modes hide it for every status.
        if (detail.receiveType == 0) {
            layout_order_address.visibility = View.VISIBLE
        } else {
            layout_order_address.visibility = View.GONE
        }
        //刷新订单状态
        when (detail.orderStatus) {
            // Each branch below sets the visibility of every layout and action button, so
            // switching between statuses never leaves a view from the previous status visible.
            0 -> {
                //待付款（0） 可支付
                platExpressLayout.visibility = View.GONE
                // With no expiry time or one already passed, no countdown starts and statusDesc
                // keeps the plain orderDesc set above.
                if (detail.finalPaymentExpiryTime != null) {
                    val sec = DateUtil.secondDiff(detail.finalPaymentExpiryTime)
                    if (sec > 0) {
                        // interval(0, 1s) emits at 0, 1, 2 … seconds and take(sec + 1) stops after
                        // the tick at sec; for sec = 3 there are four ticks at 0 to 3 s, then
                        // onComplete fires about 3 s after the start.
                        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(sec + 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val timeRemain = DateUtil.timeRemainPlus(detail.finalPaymentExpiryTime)
                                // Drops the last character of the string returned by
                                // timeRemainPlus and puts the remaining text in front of
                                // orderDesc.
                                statusDesc.text = "${timeRemain.substring(0, timeRemain.length - 1)}${detail.orderDesc}"
                            }, { }, {
                                // On completion the expiry has passed, so the detail is fetched
                                // again to pick up the status the server now reports; the empty
                                // error handler ignores timer errors.
                                disposable?.dispose()
                                showProgressDialog()
                                mPresenter.getOrderDetail(mOrderId)
                            })
                    }
                }
                orderPayTimeLayout.visibility = View.GONE
                orderPayMoneyLayout.visibility = View.GONE
                orderPayWayLayout.visibility = View.GONE
                orderShippedTimeLayout.visibility = View.GONE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE
                // The button text repeats the currency symbol and payPrice that showPayDialog
                // later charges.
                toPay.text = "去支付(${detail.priceCurrencySymbol} ${detail.payPrice})"

                toPay.visibility = View.VISIBLE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            1 -> {
                //待发货（1） 可取消
                platExpressLayout.visibility = View.GONE

                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE

                orderShippedTimeLayout.visibility = View.GONE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                toPay.visibility = View.GONE
                // For status 1 the buttons depend on receiveType: 0 shows only cancel1, any other
                // value shows cancel together with onSite for the QR code screen.
                if (detail.receiveType == 0) {
                    cancel1.visibility = View.VISIBLE
                    cancel.visibility = View.GONE
                    onSite.visibility = View.GONE
                } else {
                    cancel1.visibility = View.GONE
                    cancel.visibility = View.VISIBLE
                    onSite.visibility = View.VISIBLE
                }
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            2 -> {
                //待收货（2） 可确认收货
                platExpressLayout.visibility = if (detail.receiveType == 0) View.VISIBLE else View.GONE
                if (detail.receiveTimeExpiryTime != null) {
                    val sec = DateUtil.secondDiff(detail.receiveTimeExpiryTime)
                    if (sec > 0) {
                        // Same countdown as in status 0, but measured to receiveTimeExpiryTime;
                        // the reload at the end picks up the status that follows.
                        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(sec + 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                val timeRemain = DateUtil.timeRemainPlus(detail.receiveTimeExpiryTime)
                                statusDesc.text = "${timeRemain.substring(0, timeRemain.length - 1)}${detail.orderDesc}"
                            }, { }, {
                                disposable?.dispose()
                                showProgressDialog()
                                mPresenter.getOrderDetail(mOrderId)
                            })
                    }
                }
                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE
                orderShippedTimeLayout.visibility = View.VISIBLE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.VISIBLE
                toAuth.visibility = View.GONE
            }
            3 -> {
                //交易关闭（3）- 已关闭（3）
                platExpressLayout.visibility = View.GONE

                orderPayTimeLayout.visibility = View.GONE
                orderPayMoneyLayout.visibility = View.GONE
                orderPayWayLayout.visibility = View.GONE
                orderShippedTimeLayout.visibility = View.GONE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                // Only the close time is shown for status 3; payment rows stay hidden even if
                // payment records exist.
                orderCloseTimeLayout.visibility = View.VISIBLE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            4 -> {
                //已退款（4）
                platExpressLayout.visibility = View.GONE

                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE
                orderShippedTimeLayout.visibility = View.GONE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.VISIBLE
                refundMoneyLayout.visibility = View.VISIBLE
                refundWayLayout.visibility = View.VISIBLE
                // Status 4 shows both the payment rows and the refund rows from the first refund
                // record, plus the close time.
                orderCloseTimeLayout.visibility = View.VISIBLE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            5 -> {
                //退款中-不能处理
                platExpressLayout.visibility = View.GONE

                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE

                orderShippedTimeLayout.visibility = View.GONE
                orderReceivedLayout.visibility = View.GONE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE

                cancel1.visibility = View.GONE
                // lookProgress opens the same refund info screen as the status view of an item.
                lookProgress.visibility = View.VISIBLE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            6 -> {
                //待确权（6）
                platExpressLayout.visibility = if (detail.receiveType == 0) View.VISIBLE else View.GONE
                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE
                orderShippedTimeLayout.visibility = View.VISIBLE
                orderReceivedLayout.visibility = View.VISIBLE
                orderAuthTimeLayout.visibility = View.GONE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                // toAuth is the only action for status 6; its dialog sends the user to the home
                // screen to scan.
                toAuth.visibility = View.VISIBLE
            }
            7 -> {
                //已完成（7）
                platExpressLayout.visibility = if (detail.receiveType == 0) View.VISIBLE else View.GONE
                orderPayTimeLayout.visibility = View.VISIBLE
                orderPayMoneyLayout.visibility = View.VISIBLE
                orderPayWayLayout.visibility = View.VISIBLE
                orderShippedTimeLayout.visibility = View.VISIBLE
                orderReceivedLayout.visibility = View.VISIBLE
                orderAuthTimeLayout.visibility = View.VISIBLE
                refundTimeLayout.visibility = View.GONE
                refundMoneyLayout.visibility = View.GONE
                refundWayLayout.visibility = View.GONE
                orderCloseTimeLayout.visibility = View.GONE

                toPay.visibility = View.GONE

                cancel.visibility = View.GONE
                onSite.visibility = View.GONE
                cancel1.visibility = View.GONE
                lookProgress.visibility = View.GONE
                confirmReceipt.visibility = View.GONE
                toAuth.visibility = View.GONE
            }
            else -> {
            }
        }

        // When the detail has no logistics part, the express and address views keep their previous
        // text.
        detail.buyerOrderDetailLogisticsVO?.let {
            //物流信息

            platExpressPrefix.text = "${it.logisticsTypeStr}: "
            platExpressNum.text = it.expressNo
            address_name.text = it.consigneeName
            address_mobile.text = it.mobile
            // The province is always included; city, area and street are added with a leading
            // space only when not empty, e.g. province P, empty city, area A, street S gives the
            // prefix followed by "P A S".
            var addressStr: String = "收货地址 : ${it.provinceName}"
            if (!TextUtils.isEmpty(it.cityName)) {
                addressStr += " ${it.cityName}"
            }
            if (!TextUtils.isEmpty(it.areaName)) {
                addressStr += " ${it.areaName}"
            }
            if (!TextUtils.isEmpty(it.address)) {
                addressStr += " ${it.address}"
            }
            address_distance_detail.text = addressStr
        }

        shopName.text = detail.merchantName
        transportType.text = if (detail.receiveType == 0) "快递发货" else "现场取货"
        transportFee.text = "${detail.priceCurrencySymbol} ${detail.deliveryPrice}"
        totalAmount.text = "共${detail.productTotalNum}件"
        totalMoney.text = "${detail.priceCurrencySymbol} ${detail.payPrice}"

        // The adapter gets the status before the new items so rows are bound against the current
        // status.
        mChildAdapter.orderStatus = detail.orderStatus
        mChildAdapter.setNewData(detail.buyerOrderItemV2VOList)
        // Each nullable timestamp is converted with toLong and formatted; a null timestamp sets
        // null, which a TextView shows as empty.
        orderCreateTime.text = detail.createTime?.let { DateUtil.format(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        orderShippedTime.text = detail.platformDeliveryTime?.let { DateUtil.format(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        orderReceivedTime.text = detail.receiveTime?.let { DateUtil.format(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        orderAuthTime.text = detail.authenticTime?.let { DateUtil.format(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        orderCloseTime.text = detail.closeTime?.let { DateUtil.format(it.toLong(), "yyyy-MM-dd HH:mm:ss") }
        // Only the first payment record is shown; with an empty list the three payment views keep
        // their previous text.
        detail.payRecordVOList.firstOrNull()?.let { info ->
            orderPayTime.text = DateUtil.format(info.createTime, "yyyy-MM-dd HH:mm:ss")
            orderPayMoney.text = "${info.priceCurrencySymbol} ${info.payFee}"
            orderPayWay.text = info.payTypeStr
        }
        // Likewise only the first refund record is used, and an empty list leaves the refund views
        // unchanged.
        detail.refundRecordVOList.firstOrNull()?.let { info ->
            refundTime.text = DateUtil.format(info.createTime, "yyyy-MM-dd HH:mm:ss")
            refundMoney.text = "${info.priceCurrencySymbol} ${info.refundFee}"
            refundWay.text = info.payTypeStr
        }
    }

    /**
     * After cancel, confirm receipt or a successful address update the whole detail is reloaded
     * instead of patching the screen, so status-dependent views are recomputed in one place.
     * RESULT_OK tells the list that the order changed.
     */
    override fun canceled() {
        // Without the reload the buttons for the old status would stay visible after the cancel.
        setResult(Activity.RESULT_OK)
        showProgressDialog()
        mPresenter.getOrderDetail(mOrderId)
    }

    override fun confirmReceipted() {
        setResult(Activity.RESULT_OK)
        showProgressDialog()
        mPresenter.getOrderDetail(mOrderId)
    }

    /**
     * A false result only shows a toast and leaves the screen as it was, without reloading or
     * setting a result.
     */
    override fun addressUpdated(updated: Boolean) {
        if (updated) {
            ToastShort("修改成功")
            setResult(Activity.RESULT_OK)
            showProgressDialog()
            mPresenter.getOrderDetail(mOrderId)
        } else {
            ToastShort("修改失败")
        }
    }

    override fun addressCannotUpdated(msg: String?) {
        // Shows the message from the presenter with a single dismissing button; no reload happens
        // because the address did not change.
        showDialog(msg, null, "确定", null,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, null, true)
    }

    /**
     * RESULT_OK is set so a caller that used startForResult learns the order changed, as after a
     * cancel, a confirmed receipt or a new address; the result is delivered when this activity
     * finishes.
     */
    override fun onPaySuccess() {
        // No reload is started here; the detail is fetched again in onStart when the user comes
        // back from the success screen.
        goActivity(PaySuccessfulActivity::class.java)
        setResult(Activity.RESULT_OK)
    }

    /**
     * A cancelled payment leaves the screen unchanged.
     */
    override fun onPayCancel() {
    }

    override fun onPayError() {
        // Unlike onPaySuccess, a failed payment sets no result.
        goActivity(PayFailedActivity::class.java)
    }

    private fun showPayDialog(orderNum: String, payFee: String) {
        // Each tap on toPay builds a new dialog and overwrites the field, so dismissPayDialog
        // closes only the latest one.
        payDialog = PayDialog.Builder(mContext)
                .setPayMoney(payFee)
                .setOnPayListener(object : PayDialog.Builder.OnPayListener {
                    override fun onPay(platform: PayConsts.PayPlatform) {
                        showProgressDialog()
                        // The chosen platform, order number and amount go to the presenter; the
                        // outcome comes back through the PayListener callbacks.
                        mPresenter.payOrderMoney(orderNum, platform, payFee)
                    }
                })
                .create()
        payDialog?.show()
    }

    override fun dismissPayDialog() {
        payDialog?.dismiss()
    }

    override fun onDestroy() {
        // Removing the listener here matches the add in onResume and stops payment results
        // reaching a destroyed screen.
        PayListenerUtils.getInstance().removeListener(this)
        // The countdown runs on a timer thread and posts to the main thread, so it is disposed
        // here to stop updates to views after destroy.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
        super.onDestroy()
    }
}
