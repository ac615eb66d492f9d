package link.swell.android.base.listener

import android.view.View

/**
 * Delivers item clicks throttled to one per second, with positions that do not count header views.
 */
abstract class ItemNoRepeatedClickListener {
    /**
     * item点击事件
     * @param view 被点击的itemView
     * @param position item位置(不含头部)
     */
    abstract fun onItemClick(view: View, position: Int)
}
