/*
 * Shows a sell-calendar list that mixes date header rows with product rows, picking each row's
 * layout from the item's type. Header rows show the sell date, converted when the system language
 * is English, and report taps on headLayout through the adapter's child click listener. Product
 * rows load the picture and show the English name and the offering price.
 */
package link.swell.android.bargain.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.Locale

import link.swell.android.R
import link.swell.android.bean.SellCalendarMultiItem
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil
import link.swell.android.utils.LanguageUtils

class SellReminderAdapter(data: MutableList<SellCalendarMultiItem>) : BaseMultiItemQuickAdapter<SellCalendarMultiItem, BaseViewHolder>(data) {

    companion object {
        /**
         * Each item's type must be one of these values to get a layout registered in init.
         */
        const val TYPE_HEADER = 1
        const val TYPE_DATA = 2
    }

    init {
        addItemType(TYPE_HEADER, R.layout.item_sell_calendar_head)
        addItemType(TYPE_DATA, R.layout.item_sell_calendar)
    }

    override fun convert(helper: BaseViewHolder, item: SellCalendarMultiItem?) {
        if (null == item) {
            return
        }
        when (helper.itemViewType) {
            TYPE_HEADER -> {
                val curLang = LanguageUtils.getSystemLocale().displayLanguage
                // Converts only when the system locale's display language equals English's display
                // language; any other language shows sellTime unchanged.
                val dateStr: String = if (TextUtils.equals(curLang, Locale.ENGLISH.displayLanguage)) {
                    DateUtil.mmddZhToEn(item.sellTime)
                } else {
                    item.sellTime
                }
                helper.setText(R.id.date, dateStr).addOnClickListener(R.id.headLayout)
            }
            TYPE_DATA -> {
                GlideLoader.Load(mContext, item.pictureUrl, helper.getView(R.id.pic))
                // The start view is hidden on every product row.
                helper.setVisible(R.id.start, false)
                        .setText(R.id.name, item.prodNameEng.toString())
                        .setText(R.id.price, item.offeringPrice.toString())
            }
        }
    }
}
