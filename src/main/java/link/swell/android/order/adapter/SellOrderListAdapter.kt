/*
 * Binds sell-order rows and runs a once-a-second countdown for the three statuses that have a
 * deadline (0, 3 and 1). convert first fills the fields every order shares, then uses item.status
 * to choose which action buttons show and what the des text says. Timers are kept in
 * disposableArray, keyed by the des view's hash code, so a rebound holder stops its old timer
 * before it starts a new one. When a timer runs out it calls the ShouldRefreshListener given to
 * setShouldRefreshListener. The owner calls dispose to stop every timer that is still stored.
 */
package link.swell.android.order.adapter

import android.text.TextUtils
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
import link.swell.android.bean.SellOrderInfo
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil

class SellOrderListAdapter(data: List<SellOrderInfo>) : BaseRecyclerViewAdapter<SellOrderInfo, BaseViewHolder>(R.layout.item_order_sell_list, data) {

    /**
     * Null until setShouldRefreshListener runs; timer completions call it through ?., so they do
     * nothing while it is unset.
     */
    private var refreshListener: ShouldRefreshListener? = null

    //disposable缓存
    private val disposableArray = SparseArray<Disposable>()

    /**
     * Disposes each stored timer that is still running; entries stay in the array, and a later
     * convert for the same view sees the disposed one and simply replaces it.
     */
    fun dispose() {
        for (i in 0 until disposableArray.size()) {
            val disposable = disposableArray.valueAt(i)
            if (!disposable.isDisposed) disposable.dispose()
        }
    }

    fun setShouldRefreshListener(refreshListener: ShouldRefreshListener) {
        this.refreshListener = refreshListener
    }

    override fun convert(helper: BaseViewHolder, item: SellOrderInfo) {
        super.convert(helper, item)
        GlideLoader.Load(mContext, item.prodUrl, helper.getView(R.id.pic))
        // An empty symbol falls back to ¥. Price keeps a space ("¥ 12"), while fee does not
        // ("¥12") and stays empty when item.fee is empty, leaving only the feeDesc prefix.
        val currencySymbol = if (TextUtils.isEmpty(item.currencySymbol)) "¥" else item.currencySymbol
        val fee = if (TextUtils.isEmpty(item.fee)) "" else "$currencySymbol${item.fee}"
        // These four child views report taps through the adapter's child click listener; the
        // status branch below decides which of them are visible.
        helper.addOnClickListener(R.id.modify)
                .addOnClickListener(R.id.cancelSell)
                .addOnClickListener(R.id.copyNumber)
                .addOnClickListener(R.id.enterTrackingNumber)
                .setText(R.id.name, item.prodName)
                .setText(R.id.amount, "x ${item.prodQuantity}")
                .setText(R.id.size, item.size.toString())
                .setText(R.id.price, "$currencySymbol ${item.price}")
                .setText(R.id.moneyPrefix, item.feeDesc)
                .setText(R.id.money, fee)

        // setGone(id, true) shows a view and false removes it from layout. Every branch sets all
        // six action views, so none carry over from a recycled holder. A status outside 0–9
        // matches no branch and keeps the previous binding's buttons and des text.
        when (item.status) {
            0 -> {

                val overTime = item.depositOverTime //未交钱自动关闭订单截止时间
                // A deadline already passed (difference ≤ 0) starts no timer; des just shows the
                // plain notice.
                val overTimeEvent = DateUtil.secondDiff(overTime)
                if (overTimeEvent > 0) {
                    // A view's hash code stays the same across rebinds of the same holder, so this
                    // finds the timer an earlier binding started on this des view and stops it
                    // before two timers write to it.
                    val disposable = disposableArray[helper.getView<TextView>(R.id.des).hashCode()]
                    if (disposable != null) {
                        if (!disposable.isDisposed) disposable.dispose()
                    }

                    // interval(0, 1, SECONDS) ticks at once and then every second, and take(n)
                    // ends after n ticks. With n = 5, ticks arrive at 0, 1, 2, 3 and 4 s, and
                    // completion follows the fifth tick. Ticks are delivered on the main thread,
                    // so the first one lands after this convert returns.
                    val observer: Disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(overTimeEvent)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The holder may now show another order, or none once recycled, so
                                // text is only written while the bound item still has this status.
                                if (data.getOrNull(helper.layoutPosition)?.status == 0)
                                    // The remaining time is worked out again from the fixed
                                    // deadline on each tick, not from the tick count.
                                    helper.getView<TextView>(R.id.des).text = "${DateUtil.timeRemainPlus(overTime)}内" + "未支付将关闭订单"
                            }, {},
                                    {//onComplete
                                        // Runs unless the timer was disposed first, whichever
                                        // order the holder shows by then; errors go to the empty
                                        // handler and never reach here.
                                        refreshListener?.refresh()
                                    })
                    // Stored so that a rebind or dispose() can cancel it. The chain below then
                    // sets the static notice, which stays only until the first tick is delivered.
                    disposableArray.put(helper.getView<TextView>(R.id.des).hashCode(), observer)
                } else helper.getView<TextView>(R.id.des).text = "未支付将关闭订单"

                //一些按钮的样式变化
                helper.setGone(R.id.toPay, true)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "未支付将关闭订单")
            }
            // No deadline, so only lookOrder shows. A timer left on this des view by an earlier
            // status-0, 1 or 3 binding keeps ticking, but its status check stops it from writing
            // here.
            2 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "订单匹配中")
            }
            3 -> {
                val overDeliveryTime = item.deliveryOverTime //时间戳（到达此时间，未录入则 扣除保证金）
                // Same countdown scheme as status 0, measured against the delivery deadline.
                val overDeliveryTimeLeft = DateUtil.secondDiff(overDeliveryTime)
                if (overDeliveryTimeLeft > 0) {
                    val disposable = disposableArray[helper.getView<TextView>(R.id.des).hashCode()]
                    if (disposable != null) {
                        if (!disposable.isDisposed) disposable.dispose()
                    }

                    val observer: Disposable = Observable.interval(0, 1, TimeUnit.SECONDS)//Rx定时器
                            .take(overDeliveryTimeLeft)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Writes only while the holder's position still holds a status-3
                                // order.
                                if (data.getOrNull(helper.layoutPosition)?.status == 3)
                                    helper.getView<TextView>(R.id.des).text = "${DateUtil.timeRemainPlus(overDeliveryTime)}内" + "未录入将扣除保证金"
                            }, {},
                                    {//onComplete
                                        refreshListener?.refresh()
                                    })
                    disposableArray.put(helper.getView<TextView>(R.id.des).hashCode(), observer)
                } else helper.getView<TextView>(R.id.des).text = "未录入将扣除保证金"


                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, true)
                        .setText(R.id.des, "未录入将扣除保证金")
            }
            // des shows the label followed by item.expressNo as it stands, with copyNumber visible
            // beside it.
            4 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, true)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "顺丰单号：${item.expressNo}")
            }
            5 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "平台鉴定中")
            }
            6 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "平台已发货")
            }
            7 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "待收款")
            }
            8 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "交易关闭")
            }
            9 -> {
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelSell, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, "交易成功")
            }
            // Checked like the other branches even though it comes last. text is used for the
            // countdown suffix, the expired case and the chain's final setText; modify and
            // cancelSell are the only actions shown.
            1 -> {
                val overTime = item.auctionEndTime //卖家拍卖结束时间
                val overTimeEvent = DateUtil.secondDiff(overTime)
                val text = "揭晓竞拍结果"
                if (overTimeEvent > 0) {
                    val disposable = disposableArray[helper.getView<TextView>(R.id.des).hashCode()]
                    if (disposable != null) {
                        if (!disposable.isDisposed) disposable.dispose()
                    }

                    val observer: Disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                            .take(overTimeEvent)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                if (data.getOrNull(helper.layoutPosition)?.status == 1)
                                    // Here the remaining time comes before the text with 后, unlike
                                    // statuses 0 and 3, which follow it with 内.
                                    helper.getView<TextView>(R.id.des).text = DateUtil.timeRemainPlus(overTime) + "后" + text
                            }, {},
                                    {//onComplete
                                        refreshListener?.refresh()
                                    })
                    disposableArray.put(helper.getView<TextView>(R.id.des).hashCode(), observer)
                } else helper.getView<TextView>(R.id.des).text = text

                //一些按钮的样式变化
                helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, true)
                        .setGone(R.id.cancelSell, true)
                        .setGone(R.id.lookOrder, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.enterTrackingNumber, false)
                        .setText(R.id.des, text)
            }
        }
    }

    /**
     * Called with no arguments on the main thread each time a row's countdown completes, so
     * several timers ending together cause several calls.
     */
    interface ShouldRefreshListener {
        fun refresh()
    }
}
