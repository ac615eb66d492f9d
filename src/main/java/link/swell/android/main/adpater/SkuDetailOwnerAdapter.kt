/*
 * Binds Owner rows with the current owner at position 0 and the first owner at the last position.
 * The top row is marked with themeCircle and the others with grayCircle, and the connector lines
 * are hidden beyond either end.
 */
package link.swell.android.main.adpater

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.Owner

class SkuDetailOwnerAdapter(data: MutableList<Owner>) : BaseQuickAdapter<Owner, BaseViewHolder>(R.layout.item_detail_owner, data) {

    override fun convert(helper: BaseViewHolder, item: Owner?) {
        val position = helper.layoutPosition
        if (item != null) {
            helper.setText(R.id.time, "占有时间：" + item.possessionTime)
                    .setVisible(R.id.themeCircle, helper.layoutPosition == 0)
                    .setVisible(R.id.grayCircle, helper.layoutPosition != 0)
                    .setVisible(R.id.topLine, helper.layoutPosition != 0)
                    .setVisible(R.id.bottomLine, helper.layoutPosition != data.size - 1)
            // Middle rows get the ordinal size minus position, so with 5 owners position 2 reads
            // as the 3rd. A one-item list matches position 0 first, so it reads as the current
            // owner.
            when {
                position == 0 -> helper.setText(R.id.nick, "当前占有者：" + item.nick)
                position == mData.size - 1 -> helper.setText(R.id.nick, "首位占有者：" + item.nick)
                else -> helper.setText(R.id.nick, "第" + (mData.size - helper.layoutPosition) + "位占有者：" + item.nick)
            }
        }
    }
}
