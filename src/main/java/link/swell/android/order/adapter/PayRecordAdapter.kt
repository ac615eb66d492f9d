/*
 * Binds each PayRecordInfo to an item_pay_record row. The row shows the paid amount after its
 * currency symbol, the payment type text, the business type text and the creation time formatted
 * to the second.
 */
package link.swell.android.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.PayRecordInfo
import link.swell.android.utils.DateUtil

class PayRecordAdapter(data: MutableList<PayRecordInfo>) :
    BaseQuickAdapter<PayRecordInfo, BaseViewHolder>(R.layout.item_pay_record, data) {
    override fun convert(helper: BaseViewHolder, item: PayRecordInfo?) {
        // A null item returns early, so the recycled row keeps the text from its previous binding.
        item ?: return
        helper.setText(R.id.payRecordMoney, "${item.priceCurrencySymbol} ${item.payFee}")
            .setText(R.id.payRecordType, item.payTypeStr)
            .setText(R.id.payRecordBusiness, item.bizPayTypeStr)
            .setText(R.id.payRecordTime, DateUtil.format(item.createTime, "yyyy-MM-dd HH:mm:ss"))
    }
}
