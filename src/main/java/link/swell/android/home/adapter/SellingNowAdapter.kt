/*
 * Binds auction entries to item_selling_now rows, toggling the price, start, time and end views by
 * status and falling back to a placeholder image when there is no picture. For status 3, a
 * one-second RxJava countdown writes the remaining time until endTime; each Disposable is stored
 * under the time TextView's hashCode, so a rebound row cancels its previous timer first. When the
 * countdown completes, status is set to 0 and the row is rebound into its ended layout. The owner
 * calls dispose() to stop timers that are still running.
 */
package link.swell.android.home.adapter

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
import link.swell.android.bean.SkcAuctionDetail
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil

class SellingNowAdapter(data: List<SkcAuctionDetail>) :
    BaseRecyclerViewAdapter<SkcAuctionDetail, BaseViewHolder>(R.layout.item_selling_now, data) {

    /**
     * Countdowns keyed by the hashCode of each row's time TextView.
     */
    private val disposableArray = SparseArray<Disposable>()

    override fun convert(helper: BaseViewHolder, item: SkcAuctionDetail) {
        super.convert(helper, item)
        // setGone shows a view when its flag is true: priceLayout and time for status 3, start for
        // status 2, and end for status 0 or 1.
        helper.addOnClickListener(R.id.share)
            .addOnClickListener(R.id.collect)
            .setImageResource(
                R.id.collect, if (item.favoriteProduct) R.mipmap.ic_liked_big
                else R.mipmap.ic_like_big
            )
            .setGone(R.id.priceLayout, item.status == 3)
            .setGone(R.id.start, item.status == 2)
            .setGone(R.id.time, item.status == 3)
            .setGone(R.id.end, item.status == 1 || item.status == 0)
            .setText(R.id.brand, item.brandName)
            .setText(R.id.name, item.nameEng)
            .setText(R.id.price, item.offeringCurrencySymbol + item.offeringPrice)

        // A null or empty picture list shows the ic_swell placeholder.
        if (null != item.pictureUrlList) {
            if (!item.pictureUrlList.isEmpty()) {
                GlideLoader.Load(mContext, item.pictureUrlList[0], helper.getView(R.id.pic))
            } else {
                helper.getView<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_swell)
            }
        } else {
            helper.getView<ImageView>(R.id.pic).setImageResource(R.mipmap.ic_swell)
        }

        // endTime must be non-null for every item, including ones without a countdown.
        val endTime = item.endTime!!
        val second = DateUtil.secondDiff(endTime)
        // Cancel the timer an earlier binding left on this view.
        var d = disposableArray.get(helper.getView<TextView>(R.id.time).hashCode())
        d?.let {
            if (!it.isDisposed) {
                d.dispose()
            }
        }

        // With 5 seconds left, take(5) ticks at 0 through 4 seconds; at 0 seconds it completes at
        // once.
        if (item.status == 3 && second >= 0) {
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(second)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    var p = "还剩" + DateUtil.timeRemainPlus(endTime!!)
                    helper.getView<TextView>(R.id.time).text = p
                }, {
                    it.printStackTrace()
                }, {
                    // Status 0 fails the status 3 check on rebinding, so no new timer starts and
                    // the end view shows.
                    item.status = 0
                    notifyItemChanged(helper.layoutPosition)
                }).also {
                    disposableArray.put(helper.getView<TextView>(R.id.time).hashCode(), it)
                }
        }
    }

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
}
