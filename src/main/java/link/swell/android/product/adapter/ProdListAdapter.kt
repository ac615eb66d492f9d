/*
 * Binds product cards: the cover picture is loaded and cropped through GlideLoader, and the brand,
 * name, currency and a formatted lowest price are shown. The card's horizontal margins alternate
 * by position: even positions get a 6dp right margin and odd positions get a 6dp left margin.
 */
package link.swell.android.product.adapter

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseViewHolder

import java.text.NumberFormat

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.ProdInfo
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DisplayUtil

class ProdListAdapter(data: MutableList<ProdInfo>):BaseRecyclerViewAdapter<ProdInfo,BaseViewHolder>(R.layout.item_prod,data) {
    override fun convert(helper: BaseViewHolder, item: ProdInfo) {
        super.convert(helper, item)

        GlideLoader.LoadWithLeftRightCircleCrop(mContext,item.pictureUrls?.firstOrNull(),helper.getView<ImageView>(link.swell.mars.R.id.cover),2)

        helper.setText(link.swell.mars.R.id.brandName, item.brandName)
                .setText(link.swell.mars.R.id.prodName, item.prodName)
                .setText(link.swell.mars.R.id.currencySymbol, item.currency)
                .setText(link.swell.mars.R.id.price, if (TextUtils.isEmpty(item.minPrice))"-" else item.minPrice?.toFloat()?.let {
                    NumberFormat.getInstance().format(it)
                })


        val contentLayout=helper.getView<ConstraintLayout>(R.id.contentLayout)
        // The cast requires contentLayout's parent to be a LinearLayout. Both margins are set on
        // every bind because a recycled view keeps whatever its previous position set.
        var params=contentLayout.layoutParams as LinearLayout.LayoutParams
        if(helper.layoutPosition%2==0){
            params.leftMargin=0
            params.rightMargin= DisplayUtil.dip2px(mContext,6F)
        }else{
            params.rightMargin=0
            params.leftMargin= DisplayUtil.dip2px(mContext,6F)
        }

        // Assigning layoutParams again makes the view request a new layout with the changed
        // margins.
        contentLayout.layoutParams=params

    }


}
