/*
 * Single-layout counterpart that reports throttled row taps to ItemNoRepeatedClickListener with
 * positions that exclude header rows.
 */
package link.swell.android.base.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import link.swell.android.base.listener.ItemNoRepeatedClickListener

/**
 * 基类Adapter
 * @param T 实体类
 * @param K 继承了BaseViewHolder的类
 */
abstract class BaseRecyclerViewAdapter<T, K : BaseViewHolder>
/**
 * 构造方法
 * @param layoutResId 布局资源ID
 * @param data 布局数据
 */
protected constructor(layoutResId: Int, data: List<T>?) : BaseQuickAdapter<T, K>(layoutResId, data) {
    /**
     * itemView点击事件监听对象
     */
    var itemClickListener: ItemNoRepeatedClickListener? = null

    /**
     * Subclass overrides must call super to keep click reporting.
     */
    override fun convert(helper: K, item: T) {
        // The listener is captured at bind time, so rows bound before
        // setOnItemNoRepeatedClickListener report no clicks until they are rebound.
        itemClickListener?.let { listener ->
            RxView.clicks(helper.itemView)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Header rows are subtracted: with one header, a tap at layoutPosition 3
                        // reports position 2.
                        listener.onItemClick(helper.itemView, helper.layoutPosition - headerLayoutCount)
                    }
        }
    }

    /**
     * 设置itemVie点击事件
     * @param listener 监听初始化
     */
    fun setOnItemNoRepeatedClickListener(listener: ItemNoRepeatedClickListener) {
        this.itemClickListener = listener
    }

}
