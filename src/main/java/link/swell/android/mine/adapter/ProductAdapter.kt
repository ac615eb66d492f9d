package link.swell.android.mine.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.MyProductBean
import link.swell.android.module.glide.GlideLoader

/**
 * Binds the user's products to item_product rows. Image handling matches CollectedAdapter: the
 * first picture only, and none when there is none.
 */
class ProductAdapter(data: MutableList<MyProductBean>) : BaseQuickAdapter<MyProductBean, BaseViewHolder>(R.layout.item_product, data) {
    override fun convert(helper: BaseViewHolder, item: MyProductBean?) {
        if (null != item) {
            helper.setText(R.id.tvTitle, item.nameEng)
                    .setText(R.id.tvDate, item.createTime)
            GlideLoader.Load(mContext, item.pictureUrls?.firstOrNull(), helper.getView<ImageView>(R.id.img))
        }
    }
}
