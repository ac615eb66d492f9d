/*
 * Binds MallInfo entries to item_mall rows, loading each entry's cover image URL into the cover
 * view through GlideLoader after the base adapter's own binding.
 */
package link.swell.android.home.adapter

import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.MallInfo
import link.swell.android.module.glide.GlideLoader

class MallAdapter(data: List<MallInfo>) : BaseRecyclerViewAdapter<MallInfo, BaseViewHolder>(R.layout.item_mall,data){
    override fun convert(helper: BaseViewHolder, item: MallInfo) {
        super.convert(helper, item)
        GlideLoader.Load(mContext,item.coverImgUrl,helper.getView(R.id.cover))
    }
}
