/*
 * Binds bail items to the item_bail row layout; convert only defers to the base adapter and sets
 * no views itself.
 */
package link.swell.android.bargain.adapter

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter

class BailAdapter(data: MutableList<Any>) : BaseRecyclerViewAdapter<Any, BaseViewHolder>(R.layout.item_bail, data) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        super.convert(helper, item)
    }
}
