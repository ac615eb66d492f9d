/*
 * Draws a vertical refund progress timeline. Position 0, the top entry, gets a golden dot and dark
 * text, and every later entry gets a gray dot and lighter text; the connecting line is hidden
 * under the last entry.
 */
package link.swell.android.product.adapter

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.RefundInfo
import link.swell.android.utils.DateUtil

class RefundAdapter(data:MutableList<RefundInfo.Description>):BaseRecyclerViewAdapter<RefundInfo.Description,BaseViewHolder>(R.layout.item_refund,data){
    override fun convert(helper: BaseViewHolder, item: RefundInfo.Description) {
        super.convert(helper, item)

        helper.setBackgroundRes(R.id.circle,if(helper.layoutPosition==0) R.drawable.circle_golden else R.drawable.circle_gray)
                .setGone(R.id.line,helper.layoutPosition!=data.size-1)
                .setTextColor(R.id.time,mContext.resources.getColor(if(helper.layoutPosition==0) R.color.color_333333 else R.color.color_999999))
                .setTextColor(R.id.desc,mContext.resources.getColor(if(helper.layoutPosition==0) R.color.color_333333 else R.color.color_999999))
                .setText(R.id.time,DateUtil.format(item.time,"yyyy-MM-dd HH:mm:ss"))
                .setText(R.id.desc,item.content)
    }

}
