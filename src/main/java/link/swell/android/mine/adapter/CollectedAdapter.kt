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
            // Only the first picture is loaded, and only when the list is non-null and non-empty.
            // Otherwise the image view keeps whatever it showed before.
            if (null != item.pictureUrls && item.pictureUrls.size > 0) {
                GlideLoader.Load(mContext, item.pictureUrls[0], helper.getView<ImageView>(R.id.img))
            }
        }
    }

}
