/*
 * Fills item_setting rows with titles and, for two entries found by comparing the title with
 * string resources, adds a subtitle: the app version for About and the cache size for Clear cache.
 */
package link.swell.android.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.App
import link.swell.android.R
import link.swell.android.utils.AndroidBaseUtils
import link.swell.android.utils.CacheUtil

class SettingAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_setting, data) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        if (null != item) {
            helper.setText(R.id.tv_title, item)
            if (item == mContext.resources.getString(R.string.about)) {
                helper.setVisible(R.id.tvSub, true).setText(R.id.tvSub, mContext.resources.getString(R.string.version) + " " + AndroidBaseUtils.getAppVersion(mContext));
            } else if (item == mContext.resources.getString(R.string.clearCache)) {
                // Printed with two decimals and an MB suffix, so 3.456 shows as "3.46 MB"; the
                // size is read again on each bind.
                helper.setVisible(R.id.tvSub, true).setText(R.id.tvSub, String.format("%.2f MB", CacheUtil.getCacheSize(App.getApplication())))
            } else {
                // Other rows hide the subtitle, so a recycled view does not keep an earlier one.
                helper.setVisible(R.id.tvSub, false)
            }
        }
    }
}
