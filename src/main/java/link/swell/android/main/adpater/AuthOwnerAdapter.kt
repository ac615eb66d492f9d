/*
 * Binds Owner rows through BaseQuickAdapter and styles each row by its layout position. Position 0
 * gets color_EEEEEE for its avatar border and texts, and every other row gets color_666666. The
 * top line is hidden on the first row and the bottom line on the last, so the connecting lines
 * stop at the list ends.
 */
package link.swell.android.main.adpater

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.Owner
import link.swell.android.module.glide.GlideLoader
import link.swell.android.widget.CircleImageView

class AuthOwnerAdapter(data: MutableList<Owner>) : BaseQuickAdapter<Owner, BaseViewHolder>(R.layout.item_auth_owner, data) {

    override fun convert(helper: BaseViewHolder, item: Owner?) {
        val position = helper.layoutPosition
        // This runs before the null check, so a row with a null item still gets its border color.
        helper.getView<CircleImageView>(R.id.avater).setBorderColor(mContext.getResources().getColor(if (position == 0) R.color.color_EEEEEE else R.color.color_666666))
        if (item != null) {
            // possessionTime is split on spaces, so "d t" shows d as the date and t as the time;
            // with no space, index 1 throws. The nick view shows authId unless authId is empty.
            helper.setVisible(R.id.topLine, position != 0)
                    .setVisible(R.id.bottomLine, position != data.size - 1)
                    .setTextColor(R.id.date, mContext.getResources().getColor(if (position == 0) R.color.color_EEEEEE else R.color.color_666666))
                    .setTextColor(R.id.time, mContext.getResources().getColor(if (position == 0) R.color.color_EEEEEE else R.color.color_666666))
                    .setTextColor(R.id.nick, mContext.getResources().getColor(if (position == 0) R.color.color_EEEEEE else R.color.color_666666))
                    .setText(R.id.date, item.possessionTime.split(" ")[0])
                    .setText(R.id.time, item.possessionTime.split(" ")[1])
                    .setText(R.id.nick, if (TextUtils.isEmpty(item.authId)) item.nick else item.authId)
            GlideLoader.Load(mContext, item.portraitUrl, helper.getView(R.id.avater), R.mipmap.avater_small)
        }
    }
}
