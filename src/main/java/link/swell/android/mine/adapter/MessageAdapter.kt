/*
 * Fills item_message rows with a formatted creation time and the content text. For messages with
 * status 0 or messageType 6, the details prompt, English or Chinese, is coloured blue from its
 * start to the end of the content.
 */
package link.swell.android.mine.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.MessageBean
import link.swell.android.utils.DateUtil

class MessageAdapter(data: MutableList<MessageBean>) : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message, data) {

    override fun convert(helper: BaseViewHolder, item: MessageBean?) {
        if (null != item) {
            var spannableString = SpannableString(item.content)
            if (item.status == 0 || item.messageType == 6) {//详情提示文字标为蓝色
                // The English prompt is checked first and only one prompt gets a span; indexOf
                // takes the first occurrence, so for "Paid. Click for details" the blue runs from
                // index 6 to the end.
                if (item.content.contains("Click for details")) {
                    val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.blue))
                    spannableString.setSpan(colorSpan, item.content.indexOf("Click for details"), item.content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else if (item.content.contains("点击查看详情")) {
                    val colorSpan = ForegroundColorSpan(mContext.resources.getColor(R.color.blue))
                    spannableString.setSpan(colorSpan, item.content.indexOf("点击查看详情"), item.content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            helper.setText(R.id.tvDate, getFormatTime(item.createTime))
                    .setText(R.id.tvContent, spannableString)
        }
    }

    /**
     * Messages from today show only hours and minutes; older ones add year, month and day in
     * dotted form, as the two patterns below spell out.
     */
    private fun getFormatTime(timestamp: Long): String {
        return if (DateUtil.isToday(timestamp)) {
            DateUtil.format(timestamp, "HH:mm")
        } else {
            DateUtil.format(timestamp, "yyyy.MM.dd HH:mm")
        }
    }
}
