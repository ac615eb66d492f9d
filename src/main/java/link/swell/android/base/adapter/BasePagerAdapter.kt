package link.swell.android.base.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 基类PagerAdapter: one page per list item; subclasses add the page in instantiateItem.
 */
open class BasePagerAdapter<T>(context: Context, private val list: List<T>) : PagerAdapter() {

    override fun getCount(): Int = list.size

    /**
     * The page view itself is the key object that instantiateItem hands back.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /**
     * Pages are added again on every instantiateItem, so they are removed here.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
