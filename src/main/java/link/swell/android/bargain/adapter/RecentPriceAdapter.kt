/*
 * Renders each bid record as a row showing the bidder's nickname, a price with its currency
 * symbol, the time since the bid and an avatar image.
 */
package link.swell.android.bargain.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.BidRecords
import link.swell.android.module.glide.GlideLoader
import link.swell.android.utils.DateUtil

class RecentPriceAdapter(data: MutableList<BidRecords>) : BaseQuickAdapter<BidRecords, BaseViewHolder>(R.layout.item_recent_price, data) {
    override fun convert(helper: BaseViewHolder, item: BidRecords?) {
        // A null item leaves the recycled row's views as they were.
        if (null == item) {
            return
        }
        // Falls back to ¥ when the record has no currency symbol; for example, price 100 with an
        // empty symbol shows "¥ 100".
        val symbol = if (TextUtils.isEmpty(item.priceCurrencySymbol)) "¥" else item.priceCurrencySymbol

        helper.setText(R.id.nick, item.nickName)
                .setText(R.id.price, symbol + " " + item.price)
                .setText(R.id.time, DateUtil.timeBefore(item.bidTime))

        GlideLoader.Load(mContext, item.portraitUrl, helper.getView(R.id.avater), R.mipmap.avater_small)
    }
}
