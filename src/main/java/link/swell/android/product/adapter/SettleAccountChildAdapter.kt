/*
 * Binds one cart product row for a shop on the settle-account screen, using the same row layout as
 * BuyOrderListChildAdapter: picture, English name, price with its currency symbol, quantity and
 * size.
 */
package link.swell.android.product.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.CarProdInfo
import link.swell.android.module.glide.GlideLoader

class SettleAccountChildAdapter(data: MutableList<CarProdInfo>) : BaseRecyclerViewAdapter<CarProdInfo, BaseViewHolder>(R.layout.item_settle_account_child, data) {
    override fun convert(helper: BaseViewHolder, item: CarProdInfo) {
        super.convert(helper, item)

        GlideLoader.Load(mContext, item.skcPictureUrl, helper.getView<ImageView>(R.id.image))
        helper.setText(link.swell.mars.R.id.name, item.prodNameEng)
                .setText(link.swell.mars.R.id.price, "${item.skuPriceCurrencySymbol} ${item.skuPrice}")
                .setText(link.swell.mars.R.id.amount, "x ${item.skuNum}")
                .setText(R.id.size, "${item.skuSize} ")
    }

}
