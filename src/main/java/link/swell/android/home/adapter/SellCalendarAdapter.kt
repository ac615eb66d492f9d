/*
 * Shows a sell calendar as a two-type list: header rows carry a date, and data rows carry a
 * picture, name, optional price and notify button. Both view types are registered with their
 * layouts in init. convert branches on the holder's view type to fill the matching fields. Clicks
 * on headLayout and notice are registered for the owning screen to handle through the adapter's
 * child-click listener.
 */
package link.swell.android.home.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.base.adapter.BaseMultiRecyclerViewAdapter
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.module.glide.GlideLoader

class SellCalendarAdapter(data: List<SellCalendarMultiItem>) :
    BaseMultiRecyclerViewAdapter<SellCalendarMultiItem, BaseViewHolder>(data) {

    /**
     * SellCalendarMultiItem must report these item types so that addItemType can pick the layout.
     */
    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_DATA = 2
    }

    init {
        addItemType(TYPE_HEADER, R.layout.item_sell_calendar_head)
        addItemType(TYPE_DATA, R.layout.item_sell_calendar)
    }

    override fun convert(helper: BaseViewHolder, item: SellCalendarMultiItem) {
        super.convert(helper, item)
        when (helper.itemViewType) {
            TYPE_HEADER -> {
                helper.setText(R.id.date, item.sellTime)
                    .addOnClickListener(R.id.headLayout)
            }

            TYPE_DATA -> {
                GlideLoader.Load(mContext, item.pictureUrl, helper.getView(R.id.pic))
                helper.addOnClickListener(R.id.notice)
                    .setText(R.id.name, item.prodNameEng.toString())
                    .setVisible(R.id.price, !TextUtils.isEmpty(item.offeringPrice))
                    .setText(R.id.price,
                        mContext.resources.getString(R.string.price) + "："  + item.priceCurrencySymbol + " " + item.offeringPrice
                    )
                // notified switches the button's background and text color, and the done view is
                // shown only when it is true.
                val notified = item.notified
                helper.setBackgroundRes(R.id.noticeLayout,
                    if (notified) R.drawable.bg_btn_noticed else R.drawable.bg_btn_notice
                )
                    .setTextColor(R.id.notice,
                        mContext.resources.getColor(if (notified) R.color.color_999999 else R.color.color_333333)
                    )
                    .setGone(R.id.done, notified)
                // The whole notify area is visible only when showNotifyBtn is true.
                helper.setGone(R.id.noticeLayout,item.showNotifyBtn)
            }
        }
    }
}
