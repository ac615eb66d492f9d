/*
 * Renders purchase orders as list rows and runs a live countdown for rows that are still inside a
 * time window. Each bind registers the child click ids, fills text and image, and cancels any
 * ticker already attached to this row's des TextView. It then starts a one-second ticker when
 * countDownTime lies ahead and no express number is set. The ticker rewrites the description each
 * second and calls the ShouldRefreshListener when it finishes. Finally orderStatus decides which
 * action views are shown. The owner must call dispose() when the list goes away, or tickers keep
 * writing to views.
 */
package link.swell.android.order.adapter

import android.text.TextUtils
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.PurchaseOrder
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil
import link.swell.android.utils.LogUtil

class PurchaseOrderListAdapter(data: MutableList<PurchaseOrder>) :
    BaseRecyclerViewAdapter<PurchaseOrder, BaseViewHolder>(R.layout.item_order_purchase_list, data) {

    /**
     * Running tickers, keyed by the hash code of a row's des TextView. Rows are recycled, so the
     * key names a view, not an order. Entries are replaced on put but never removed.
     */
    private val disposableArray = SparseArray<Disposable>()

    /**
     * Disposes every stored ticker that is still live and skips those already disposed. The
     * entries themselves stay in the array.
     */
    fun dispose() {
        val length = disposableArray.size()
        for (i in 0 until length) {
            val disposable = disposableArray.valueAt(i)
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
    }
    override fun convert(helper: BaseViewHolder, item: PurchaseOrder) {
        super.convert(helper, item)
        // These ids are delivered to the adapter's item-child click listener rather than to the
        // row click.
        helper.addOnClickListener(R.id.cancelPurchase).addOnClickListener(R.id.modify)
            .addOnClickListener(R.id.copyNumber).addOnClickListener(R.id.confirmReceipt).addOnClickListener(R.id.toLink)
            .setText(R.id.name, item.nameEng).setText(R.id.size, item.skuSize.toString())
            .setText(R.id.amount, "x ${item.productTotalNum}")
            .setText(R.id.price, "￥ ${item.productTotalPrice}").setText(R.id.moneyPrefix, item.orderStatusSubStr)
            .setText(R.id.des, item.orderDesc)
        GlideLoader.Load(mContext, item.skcPictureUrl, helper.getView<ImageView>(R.id.pic))

        //取消上一次设置进预备结束的之前的倒计时，注意这是同一个控件
        val lastDisposable = disposableArray[helper.getView<TextView>(R.id.des).hashCode()]
        // This must happen before a new ticker is stored. Otherwise the old one would keep writing
        // the previous order's remaining time into this reused view.
        if (lastDisposable != null && !lastDisposable.isDisposed) {
            lastDisposable.dispose()
        }

        if (item.countDownTime!=null) {
            // A ticker starts only when DateUtil.secondDiff is positive and expressNo is empty.
            // Every other case shows the plain description.
            if (DateUtil.secondDiff(item.countDownTime) > 0&&TextUtils.isEmpty(item.expressNo)) {
                val countDownTime = item.countDownTime
                val secondDiff = DateUtil.secondDiff(countDownTime)
                LogUtil.d("Lee", "secondDiff==${secondDiff}")
                // Captured once, so every tick appends the same description after the
                // remaining-time text.
                val des = item.orderDesc
                // interval emits at 0 s and then every second, and take(secondDiff) stops after
                // secondDiff ticks. For example, 90 gives ticks at 0 to 89 s and then completion.
                // Results are moved to the main thread because the callbacks touch views, and
                // errors end the ticker silently.
                val disposable =
                    Observable.interval(0, 1, TimeUnit.SECONDS)
                        .take(secondDiff)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            {
                                // Each tick recomputes the time left from countDownTime, so the
                                // text follows the clock rather than counting ticks.
                                helper.getView<TextView>(R.id.des).text =
                                    "${DateUtil.timeRemainPlus(countDownTime)}$des"
                            },
                            {
                            },
                            {
                            // The listener is read at completion time, so one set after binding is
                            // still used; with none set, nothing happens.
                            mRefreshListener?.refresh()
                            }
                        )
                // Stored under the same view key that the next bind of this view checks.
                disposableArray.put(helper.getView<TextView>(R.id.des).hashCode(), disposable)
            } else {
                // The deadline has passed or an express number exists, so no ticker is started.
                helper.getView<TextView>(R.id.des).text = item.orderDesc
            }
        }else{
            helper.getView<TextView>(R.id.des).text = item.orderDesc
        }

        // Each listed status sets all seven action views explicitly because a recycled row keeps
        // the last order's state. setGone(id, true) shows a view and false makes it GONE. Statuses
        // not listed leave the views as they were.
        when (item.orderStatus) {
            // Only the pay button is shown.
            0, 2 -> {
                helper.setGone(R.id.toPay, true)
                    .setGone(R.id.modify, false)
                    .setGone(R.id.cancelPurchase, false)
                    .setGone(R.id.lookOrder, false)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.copyNumber, false)
                    .setGone(R.id.toLink, false)
            }
            1 -> {
                // This is a lexicographic string comparison with the current millisecond time. For
                // example, "1700000000500" > "1700000000000" shows modify and cancel; otherwise
                // only lookOrder is shown.
                if (item.auctionProdEndTime.compareTo(System.currentTimeMillis().toString()) > 0) {
                    helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, true)
                        .setGone(R.id.cancelPurchase, true)
                        .setGone(R.id.lookOrder, false)
                        .setGone(R.id.confirmReceipt, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.toLink, false)
                } else {
                    helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelPurchase, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.confirmReceipt, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.toLink, false)
                }
            }
            3 -> {
                // Status 3 overwrites the description set during the countdown step. If a ticker
                // is running, which happens only when expressNo is empty, its next tick rewrites
                // it again.
                if (!TextUtils.isEmpty(item.expressNo)) {
                    helper.setText(R.id.des, "${item.orderDesc}${item.expressNo}")
                } else {
                    helper.setText(R.id.des, item.orderDesc)
                }
                // A set platformDeliveryTime wins and shows confirmReceipt and copyNumber. Both
                // remaining branches show only lookOrder.
                if (item.platformDeliveryTime != null) {
                    helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelPurchase, false)
                        .setGone(R.id.lookOrder, false)
                        .setGone(R.id.confirmReceipt, true)
                        .setGone(R.id.copyNumber, true)
                        .setGone(R.id.toLink, false)

                } else if (item.receivePlatformTime != null) {
                    helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelPurchase, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.confirmReceipt, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.toLink, false)
                } else {
                    helper.setGone(R.id.toPay, false)
                        .setGone(R.id.modify, false)
                        .setGone(R.id.cancelPurchase, false)
                        .setGone(R.id.lookOrder, true)
                        .setGone(R.id.confirmReceipt, false)
                        .setGone(R.id.copyNumber, false)
                        .setGone(R.id.toLink, false)
                }
            }

            // Only toLink is shown.
            9 -> {
                helper.setGone(R.id.toPay, false)
                    .setGone(R.id.modify, false)
                    .setGone(R.id.cancelPurchase, false)
                    .setGone(R.id.lookOrder, false)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.copyNumber, false)
                    .setGone(R.id.toLink, true)
            }
            // All of these statuses show only lookOrder.
            4, 5, 6, 7,
            8, 10, 11, 20 -> {
                helper.setGone(R.id.toPay, false)
                    .setGone(R.id.modify, false)
                    .setGone(R.id.cancelPurchase, false)
                    .setGone(R.id.lookOrder, true)
                    .setGone(R.id.confirmReceipt, false)
                    .setGone(R.id.copyNumber, false)
                    .setGone(R.id.toLink, false)
            }
        }
    }

    /**
     * Null until the owner sets it; completed countdowns then skip the refresh.
     */
    private var mRefreshListener: ShouldRefreshListener? = null
    fun setShouldRefreshListener(refreshListener: ShouldRefreshListener){
        mRefreshListener = refreshListener
    }
    /**
     * Called once per row ticker that runs out its full count.
     */
    interface ShouldRefreshListener {
        fun refresh()
    }
}
