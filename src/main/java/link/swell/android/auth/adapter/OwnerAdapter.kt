/*
 * Binds owners to avatar rows. The row at mPosition shows the big portrait and every other row
 * shows the small one. Row position against the list ends decides the arrow, the spacers and the
 * owner icon.
 */
package link.swell.android.auth.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.Owner
import link.swell.android.module.glide.GlideLoader

class OwnerAdapter(data: List<Owner>) : BaseQuickAdapter<Owner, BaseViewHolder>(R.layout.item_owner_auth, data) {

    /**
     * Index of the highlighted row, read only inside convert. After a change, the affected rows
     * must be rebound before the new highlight shows.
     */
    var mPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: Owner) {

        val bigAvater = helper.getView(R.id.bigAvater) as ImageView
        val smallAvater = helper.getView(R.id.smallAvater) as ImageView
        GlideLoader.Load(mContext, item.portraitUrl, bigAvater, R.mipmap.avater_small)
        GlideLoader.Load(mContext, item.portraitUrl, smallAvater, R.mipmap.avater_small)
        // In this library, setGone(id, flag) makes the view visible when flag is true and gone
        // otherwise. With three owners and mPosition 2, row 2 shows the big avatar, the owner icon
        // and the right space but no arrow. Rows 0 and 1 show the small avatar and the arrow, and
        // only row 0 shows the left space.
        helper
                .setGone(R.id.bigAvater, helper.layoutPosition == mPosition)
                .setGone(R.id.smallAvater, helper.layoutPosition != mPosition)
                .setGone(R.id.ownerIcon, helper.layoutPosition == data.size - 1 && helper.layoutPosition == mPosition)
                .setGone(link.swell.mars.R.id.arrow, helper.layoutPosition != data.size - 1)
                .setGone(R.id.leftSpace, helper.layoutPosition == 0)
                .setGone(R.id.rightSpace, helper.layoutPosition == data.size - 1)
                .addOnClickListener(link.swell.mars.R.id.content)
    }
}
