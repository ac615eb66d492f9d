/*
 * Shows each country's English or local name with its dial code, and shows a letter header only on
 * the row that is first in the data with that letter. The header test scans the whole list, so
 * rows sharing a letter must sit together or later groups get no header.
 */
package link.swell.android.login.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.CountryCodeInfo

class CountryCodeAdapter(data: List<CountryCodeInfo>,private val isEngMode:Boolean) : BaseQuickAdapter<CountryCodeInfo, BaseViewHolder>(R.layout.item_country_code, data) {


    override fun convert(helper: BaseViewHolder, item: CountryCodeInfo?) {
        item?.run {
            helper.setText(R.id.country,if(isEngMode) nameEng else name)
                .setText(R.id.code, dial_code)
            // E.g. letters [#, a, a]: row 0 shows "OFTEN", row 1 shows "A", row 2 hides the
            // header.
            if (getPositionForSection(item) == helper.layoutPosition) {
                helper.setGone(R.id.catalog,true)
                helper.setText(R.id.catalog, if(TextUtils.equals("#", item.firstLetter)) "OFTEN" else item.firstLetter.toUpperCase())
            } else {
                helper.setGone(R.id.catalog,false)
            }
        }
    }



    // Index of the first item whose first letter matches this one (ignoring case), or -1
    private fun getPositionForSection(info: CountryCodeInfo): Int {
        val firstLetter = info.firstLetter
        for (i in mData.indices) {
            if (firstLetter.equals(mData[i].firstLetter,true)) {
                return i
            }
        }
        return -1
    }
}
