/*
 * Binds MyProductBean entries to item_my_product rows by loading only the first picture URL into
 * the img view; a null item, a null list or an empty list leaves the image untouched.
 */
package link.swell.android.home.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.MyProductBean
import link.swell.android.module.glide.GlideLoader

class MyProductAdapter(data: MutableList<MyProductBean>) :
    BaseQuickAdapter<MyProductBean, BaseViewHolder>(R.layout.item_my_product, data) {
    override fun convert(helper: BaseViewHolder, item: MyProductBean?) {
        item?.pictureUrls?.let {
            if (it.size > 0)
                GlideLoader.Load(mContext, it[0], helper.getView(R.id.img))
        }
    }
}
