/*
 * Shows each image URL string in the pic view of its own row via GlideLoader, and a null entry
 * loads nothing.
 */
package link.swell.android.main.adpater

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.module.glide.GlideLoader

class SkuDetailImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_detail_image, data) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        if (item != null) GlideLoader.Load(mContext, item, helper.getView(R.id.pic))
    }
}
