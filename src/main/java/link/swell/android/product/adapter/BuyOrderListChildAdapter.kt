/*
 * Binds one product row inside a purchase order: the first picture, the English name, the price
 * with its currency symbol, the quantity and the size. The order status is set once for the whole
 * adapter through orderStatus and applies to every row; taps on the status label go to the
 * adapter's child click listener.
 */
package link.swell.android.product.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.bean.OrderProdInfo
import link.swell.android.module.glide.GlideLoader

class BuyOrderListChildAdapter(data:MutableList<OrderProdInfo>,var orderStatus:Int=0):BaseQuickAdapter<OrderProdInfo,BaseViewHolder>(R.layout.item_settle_account_child,data){
    override fun convert(helper: BaseViewHolder, item: OrderProdInfo) {
        // firstOrNull means a null or empty picture list does not throw; GlideLoader then receives
        // null.
        GlideLoader.Load(mContext,item.skcPictureUrlList?.firstOrNull(),helper.getView<ImageView>(R.id.image))

        // status 4: refunded, 5: refunding
        helper.setText(link.swell.mars.R.id.name,item.prodNameEng)
                .setText(link.swell.mars.R.id.price,"${item.priceCurrencySymbol} ${item.prodPrice}")
                .setText(link.swell.mars.R.id.amount,"x ${item.prodQuantity}")
                .setText(R.id.size,"${item.skuSize} ")
                .setGone(link.swell.mars.R.id.status, orderStatus==4||orderStatus==5)
                .setText(link.swell.mars.R.id.status,if(orderStatus==4) "退款成功" else "退款中")
                .addOnClickListener(link.swell.mars.R.id.status)

    }

}
