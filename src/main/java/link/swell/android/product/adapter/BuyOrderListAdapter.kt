package link.swell.android.product.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.BuyOrderInfo
import link.swell.android.utils.DateUtil

/**
 * Buyer order rows: shop, status, the order's products, totals and the action buttons of its
 * status. Unpaid and shipped orders count down to their deadline in the des view; call dispose
 * when the list goes away.
 */
class BuyOrderListAdapter(data: MutableList<BuyOrderInfo>) :
    BaseRecyclerViewAdapter<BuyOrderInfo, BaseViewHolder>(R.layout.item_buy_order_list, data) {

    /**
     * Countdown subscriptions keyed by the des TextView's hash code, so a recycled row finds and
     * replaces its own timer.
     */
    private val disposableArray = SparseArray<Disposable>()

    /**
     * Stops every running countdown.
     */
    fun dispose() {
        // Disposed timers stay in the array; a rebind of the same view overwrites its entry.
        for (i in 0 until disposableArray.size()) {
            val disposable = disposableArray.valueAt(i)
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: BuyOrderInfo) {
        super.convert(helper, item)
        helper.addOnClickListener(R.id.pickUp).addOnClickListener(R.id.payMoney)
            .addOnClickListener(R.id.cancel).addOnClickListener(R.id.confirmReceipt)
            .addOnClickListener(R.id.lookExpress).addOnClickListener(R.id.toAuth)
            .setText(R.id.shopName, item.merchantName)
            .setText(R.id.orderStatus, item.orderStatusStr)
            .setText(R.id.totalAmount, "共${item.productTotalNum}件")
            .setText(R.id.totalMoney, "${item.priceCurrencySymbol} ${item.payPrice}")

        // The products are laid out at full height; the inner list doesn't scroll, so a tap on
        // them reaches the row.
        helper.getView<RecyclerView>(R.id.childRecyclerView).run {
            layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }
            // The child list gets a copy of the order's items and the order status.
            adapter = BuyOrderListChildAdapter(item.buyerOrderItemV2VOList.toMutableList(), item.orderStatus)
        }

        val desView = helper.getView<TextView>(R.id.des)
        // Cancel the countdown left on this view by the order it showed before.
        val lastDisposable = disposableArray[desView.hashCode()]
        if (lastDisposable != null && !lastDisposable.isDisposed) {
            lastDisposable.dispose()
        }
        // Cleared and hidden first, so a recycled row shows no countdown from its previous order
        // when none starts.
        desView.text = null
        helper.setGone(R.id.des, false)

        // Status codes as the detail screen reads them: 0 unpaid, 1 awaiting shipment,
        // 2 awaiting receipt, 6 awaiting ownership; the others have no action here.
        // receiveType 0 is express delivery, any other value pickup on site.
        when (item.orderStatus) {
            0 -> {
                // setGone(id, true) shows a view and false removes it; unpaid orders show only the
                // pay button.
                helper.setGone(R.id.payMoney, true)
                    .setGone(R.id.cancel, false)
                    .setGone(R.id.pickUp, false)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.lookExpress, false)
                    .setGone(R.id.toAuth, false)
                // Without an expiry time no countdown starts and des stays hidden.
                item.finalPaymentExpiryTime?.let { startCountDown(helper, desView, it, "后订单自动取消") }
            }
            1 -> {
                // Awaiting shipment: cancel stays available, pickUp only for on-site receipt.
                helper.setGone(R.id.payMoney, false)
                    .setGone(R.id.cancel, true)
                    .setGone(R.id.pickUp, item.receiveType != 0)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.lookExpress, false)
                    .setGone(R.id.toAuth, false)
            }
            2 -> {
                // Awaiting receipt: the express link only when receiveType is 0.
                helper.setGone(R.id.payMoney, false)
                    .setGone(R.id.cancel, false)
                    .setGone(R.id.pickUp, false)
                    .setGone(R.id.confirmReceipt, true)
                    .setGone(R.id.lookExpress, item.receiveType == 0)
                    .setGone(R.id.toAuth, false)
                item.receiveTimeExpiryTime?.let { startCountDown(helper, desView, it, "后自动确认收货") }
            }
            6 -> {
                helper.setGone(R.id.payMoney, false)
                    .setGone(R.id.cancel, false)
                    .setGone(R.id.pickUp, false)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.lookExpress, false)
                    .setGone(R.id.toAuth, true)
            }
            else -> {
                // All buttons hidden, so none is left over from the row's previous status.
                helper.setGone(R.id.payMoney, false)
                    .setGone(R.id.cancel, false)
                    .setGone(R.id.pickUp, false)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.lookExpress, false)
                    .setGone(R.id.toAuth, false)
            }
        }
    }

    /**
     * Shows the time left until deadline followed by suffix in desView, once a second. When it
     * runs out the owner is asked to reload the list, which then shows the new order state.
     */
    private fun startCountDown(helper: BaseViewHolder, desView: TextView, deadline: Long, suffix: String) {
        val sec = DateUtil.secondDiff(deadline)
        // Deadline already passed: no timer, and des stays hidden.
        if (sec <= 0) return
        helper.setGone(R.id.des, true)
        // The first tick is immediate, so take(sec + 1) gives ticks at 0, 1, 2 and 3 s for sec 3.
        val disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(sec + 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The text comes from deadline, not the tick count, so a late tick still shows the
                // right time.
                desView.text = "${DateUtil.timeRemainPlus(deadline)}$suffix"
            }, {
            }, {
                // Only on completion; a disposed timer never calls it, so a rebound row triggers
                // no refresh.
                mRefreshListener?.refresh()
            })
        // Overwrites the entry of the timer disposed above for this view.
        disposableArray.put(desView.hashCode(), disposable)
    }

    /**
     * Notified when a countdown finishes; null means no refresh happens.
     */
    private var mRefreshListener: ShouldRefreshListener? = null

    fun setShouldRefreshListener(refreshListener: ShouldRefreshListener) {
        mRefreshListener = refreshListener
    }

    interface ShouldRefreshListener {
        fun refresh()
    }
}
