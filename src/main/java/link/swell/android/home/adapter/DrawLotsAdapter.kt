/*
 * Binds draw-lot entries to item_draw_lots rows, greying finished entries and running a one-second
 * RxJava countdown on the time view while an entry's status is 0 or 1. Each countdown's Disposable
 * is kept in disposableArray under the time TextView's hashCode, so a recycled row cancels its old
 * timer before rebinding. When a countdown completes, the item's status is advanced, the row is
 * rebound and the ShouldRefreshListener is told. The owner calls dispose() to stop the timers that
 * are still running.
 */
package link.swell.android.home.adapter

import android.util.SparseArray
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.DrawLotsInfo
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil

class DrawLotsAdapter(data: List<DrawLotsInfo>) :
    BaseRecyclerViewAdapter<DrawLotsInfo, BaseViewHolder>(R.layout.item_draw_lots, data) {

    /**
     * Optional callback for when a countdown ends or the draw time has already passed; while null,
     * those events are ignored.
     */
    private var refreshListener: ShouldRefreshListener? = null
    /**
     * Running countdowns keyed by the hashCode of a row's time TextView, so there is one slot per
     * bound view.
     */
    private val disposableArray = SparseArray<Disposable>()

    /**
     * Disposes every stored countdown that is still active; the entries stay in the array.
     */
    fun dispose() {
        val size = disposableArray.size()
        var i = 0
        while (i < size) {
            val disposable = disposableArray.valueAt(i)
            if (!disposable.isDisposed)
                disposable.dispose()
            i++
        }
    }

    override fun convert(helper: BaseViewHolder, item: DrawLotsInfo) {
        super.convert(helper, item)
        GlideLoader.Load(mContext, item.pictureUrl, helper.getView(R.id.cover))
        // Status 2 or 3 uses the muted color for the time, status and name text.
        val color = mContext.resources.getColor(if (item.status == 2 || item.status == 3) R.color.color_999999 else R.color.color_161616)
        // A null or non-numeric minPrice shows as a dash; otherwise the default locale formats it,
        // e.g. "1299.5" becomes 1,299.5 in an English locale.
        val price = if (null == item.minPrice?.toFloatOrNull()) "-" else NumberFormat.getInstance().format(
            item.minPrice?.toFloat()
        )
        val mTime = helper.getView<TextView>(R.id.time)
        // Cancel any timer an earlier binding left on this view before a new one may start.
        var time = disposableArray.get(mTime.hashCode())
        if (time != null && !time!!.isDisposed)
            time!!.dispose()
        helper.setText(R.id.amount, "限量发售"+item.quotaCount+"双")
            .setText(R.id.prodName, item.prodName)
            .setText(R.id.shopName, item.shopName)
            .setText(R.id.currency, item.currency)
            .setText(R.id.price, price)
            .setText(R.id.status, if (item.status == 0 || item.status == 1) "后开签" else "已开奖")
            .setTextColor(R.id.time, color)
            .setTextColor(R.id.status, color)
            .setTextColor(R.id.prodName, color)
            .setText(
                R.id.time, when (item.status) {
                    0, 1 -> {
                        var time = DateUtil.parse(item.drawTime, "yyyy-MM-dd HH:mm:ss")
                        var second = DateUtil.secondDiff(time)
                        var obsLisitener: Disposable?
                        if (second > 0) {
                            // With 10 seconds left, take(12) emits at 0 through 11 seconds, so
                            // completion lands just after the draw time.
                            obsLisitener = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                                .take(second + 2)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    {
                                        mTime.text = DateUtil.timeRemainSimple(time)
                                    }, { },
                                    {
                                        // Status 0 becomes 1, or 1 becomes 2; rebinding then
                                        // either starts a new countdown or shows the finished
                                        // layout.
                                        item.status += 1
                                        notifyItemChanged(helper.layoutPosition)
                                        refreshListener?.refresh()
                                    })

                            disposableArray.put(mTime.hashCode(), obsLisitener)
                        } else {
                            // The draw time has already passed, so no timer is started and the
                            // owner is asked to reload.
                            refreshListener?.refresh()
                        }
                        ""
                    }
                    else -> "开奖时间：${item.drawTime}"
                }
            )
            .setGone(R.id.space, helper.layoutPosition != data.size - 1)
    }


    fun setShouldRefreshListener(refreshListener: ShouldRefreshListener) {
        this.refreshListener = refreshListener
    }

    interface ShouldRefreshListener {
        fun refresh()
    }
}
