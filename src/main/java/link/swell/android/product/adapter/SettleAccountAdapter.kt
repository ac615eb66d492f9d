/*
 * Binds one shop group on the settle-account screen: shop name, total item count, total money,
 * delivery method and delivery fee. Each row builds a nested vertical list of its cart products
 * with SettleAccountChildAdapter. Both private helpers compute their totals from that same
 * cartProductVOList.
 */
package link.swell.android.product.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder

import java.text.NumberFormat

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.ShopCarInfo

class SettleAccountAdapter(data: MutableList<ShopCarInfo>?) : BaseRecyclerViewAdapter<ShopCarInfo, BaseViewHolder>(R.layout.item_settle_account, data) {
    override fun convert(helper: BaseViewHolder, item: ShopCarInfo) {
        super.convert(helper, item)

        helper.setText(link.swell.mars.R.id.shopName, item.shopName)
                .setText(link.swell.mars.R.id.totalAmount, "共${getAmount(item)}件")
                .setText(link.swell.mars.R.id.totalMoney, "¥ ${getMoney(item)}")
                .setText(link.swell.mars.R.id.transportType, if (item.receiveType == 0) "快递发货" else "现场取货")
                .setText(R.id.expressCompany, if (item.receiveType == 0) item.expressCompany else "现场取货")
                .setText(R.id.expressFee, "¥ ${item.expressFee}")
                .addOnClickListener(R.id.transportTypeLayout)
                .setGone(R.id.arrowRight, item.distributionType == 2)

        // A new layout manager and child adapter are created on every bind, so the nested list
        // always shows this item's products.
        helper.getView<RecyclerView>(link.swell.mars.R.id.childRecyclerView).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = SettleAccountChildAdapter(item.cartProductVOList)
        }
    }

    // 共计数量
    private fun getAmount(shopCarInfo: ShopCarInfo): Int {

        var amount = 0
        // Sums skuNum over all products, and an empty list gives 0.
        shopCarInfo.cartProductVOList.forEach {
            amount += it.skuNum
        }

        return amount
    }

    // 共订单金额（包含运费）
    private fun getMoney(shopCarInfo: ShopCarInfo): String {
        var money = 0F
        shopCarInfo.cartProductVOList.forEach {
            // Prices that are null or do not parse are skipped. For example, "10.5" × 2, plus one
            // unparseable price, plus expressFee 8 gives 29, formatted as "29".
            it.skuPrice?.toFloatOrNull()?.let { price ->
                money += price * it.skuNum
            }
        }
        money += shopCarInfo.expressFee

        return NumberFormat.getInstance().format(money)
    }
}
