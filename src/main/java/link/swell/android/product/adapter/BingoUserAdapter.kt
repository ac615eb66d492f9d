/*
 * Binds each BingoUser row of a list: the user's icon is loaded into the avatar image through
 * GlideLoader, and the nick and size are written as text.
 */
package link.swell.android.product.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.BingoUser
import link.swell.android.module.glide.GlideLoader

class BingoUserAdapter(data:MutableList<BingoUser>):BaseRecyclerViewAdapter<BingoUser,BaseViewHolder>(R.layout.item_bingo_user,data){
    override fun convert(helper: BaseViewHolder, item: BingoUser) {
        super.convert(helper, item)

        // Along with the icon URL, which may be null, GlideLoader is given the small avatar mipmap
        // resource for this view.
        GlideLoader.Load(mContext,item.icon,helper.getView<ImageView>(link.swell.mars.R.id.avater),R.mipmap.avater_small)

        helper.setText(R.id.nick,item.nick)
                .setText(R.id.size,item.size)
    }

}
