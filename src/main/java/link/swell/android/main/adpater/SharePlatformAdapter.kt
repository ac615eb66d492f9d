/*
 * Binds each SharePlatform row's name and icon through BaseQuickAdapter. A null item leaves the
 * row untouched, and a resouceId of 0 skips the icon, so the view keeps its current image.
 */
package link.swell.android.main.adpater

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.SharePlatform

class SharePlatformAdapter(data: List<SharePlatform>) : BaseQuickAdapter<SharePlatform, BaseViewHolder>(R.layout.item_share_platform, data) {

    override fun convert(helper: BaseViewHolder, item: SharePlatform?) {
        if (item != null) {
            helper.setText(R.id.name, item.name)
            if (item.resouceId != 0) helper.setImageResource(R.id.icon, item.resouceId)
        }
    }
}
