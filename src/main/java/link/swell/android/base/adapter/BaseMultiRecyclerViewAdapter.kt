/*
 * Turns taps on each bound row of a multi-type quick adapter into throttled
 * ItemNoRepeatedClickListener calls. Taps within one second of a delivered tap are dropped, and
 * positions exclude header rows. The listener is looked up on each tap, so setting it after rows
 * are bound still works.
 */
package link.swell.android.base.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import link.swell.android.base.listener.ItemNoRepeatedClickListener

/**
 * 基类Adapter
 * @param T 继承MultiItemEntity
 * @param K 继承BaseViewHolder
 */
abstract class BaseMultiRecyclerViewAdapter<T : MultiItemEntity, K : BaseViewHolder>
protected constructor(data: List<T>?) : BaseMultiItemQuickAdapter<T, K>(data) {

    /**
     * itemView点击事件监听
     */
    private var itemClickListener: ItemNoRepeatedClickListener? = null

    /**
     * Subclass overrides must call super, or their rows report no clicks.
     */
    override fun convert(helper: K, item: T) {
        RxView.clicks(helper.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { _ ->
                    itemClickListener?.onItemClick(helper.itemView, helper.layoutPosition - headerLayoutCount)
                }
    }

    /**
     * 设置itemVie点击事件
     * @param listener 监听初始化
     */
    fun setOnItemNoRepeatedClickListener(listener: ItemNoRepeatedClickListener) {
        itemClickListener = listener
    }
}
