/*
 * Binds a list of image URL strings to rows of item_skc_detail_pic. Each non-null item is loaded
 * into the row's pic ImageView through GlideLoader, and a null item leaves that view as it was.
 */
package link.swell.android.auth.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.module.glide.GlideLoader

class DetailPicAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_skc_detail_pic, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        item?.let {
            GlideLoader.Load(mContext, item, helper.getView(R.id.pic) as ImageView)
        }
    }

}
