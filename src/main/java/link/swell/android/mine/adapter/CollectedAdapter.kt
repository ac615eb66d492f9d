package link.swell.android.mine.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.MyProductBean
import link.swell.android.module.glide.GlideLoader

/**
 * Binds collected products to item_collect rows.
 */
class CollectedAdapter(data: MutableList<MyProductBean>) : BaseQuickAdapter<MyProductBean, BaseViewHolder>(R.layout.item_collect,data){
    override fun convert(helper: BaseViewHolder, item: MyProductBean?) {
        if (null != item) {
            helper.setText(R.id.tvName, item.nameEng)
                    .setText(R.id.tvDate, item.createTime)
            // Only the first picture is loaded; without one the image view is cleared, so a
            // recycled row drops the picture it showed before.
            GlideLoader.Load(mContext, item.pictureUrls?.firstOrNull(), helper.getView<ImageView>(R.id.img))
        }
    }

}
