/*
 * Binds each refund payment record into one row: the refund amount with a ¥ prefix, the payment
 * type and business type strings, and the creation time formatted as yyyy-MM-dd HH:mm:ss.
 */
package link.swell.android.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import link.swell.android.R
import link.swell.android.bean.RefundRecordInfo
import link.swell.android.utils.DateUtil

class RefundPayRecordAdapter(data: List<RefundRecordInfo>) : BaseQuickAdapter<RefundRecordInfo, BaseViewHolder>(R.layout.item_refund_pay_record, data) {

    override fun convert(helper: BaseViewHolder, item: RefundRecordInfo?) {
        // A null item skips all four setText calls, so the row keeps whatever an earlier binding
        // left.
        item?.apply {
            helper.setText(R.id.payRecordMoney, "¥$refundFee")
                    .setText(R.id.payRecordType, payTypeStr)
                    .setText(R.id.payRecordBusiness, bizPayTypeStr)
                    .setText(R.id.payRecordTime, DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss"))
        }

    }
}
