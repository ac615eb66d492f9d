/*
 * Binds one cart product row: image, English name, price with its currency symbol, quantity,
 * description and size. It also registers click and long-click ids that the parent ShopCarAdapter
 * handles through its item child listeners. The quantity-minus icon and the checkbox icon are
 * derived from skuNum, isManage, isValid, isSelect and isSelected, so they are correct only after
 * a rebind.
 */
package link.swell.android.product.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder

import link.swell.android.R
import link.swell.android.base.adapter.BaseRecyclerViewAdapter
import link.swell.android.bean.CarProdInfo
import link.swell.android.module.glide.GlideLoader

/**
 * isManage is mutable so the parent's setIsManage can switch modes without replacing this adapter.
 */
class ShopCarChildAdapter(data: List<CarProdInfo>, var isManage: Boolean) :
    BaseRecyclerViewAdapter<CarProdInfo, BaseViewHolder>(R.layout.item_shop_car_child, data) {

    override fun convert(helper: BaseViewHolder, item: CarProdInfo) {
        super.convert(helper, item)
        GlideLoader.Load(mContext, item.skcPictureUrl, helper.getView<ImageView>(R.id.image))
        // The parent's click handler has no branch for amountOutLayout, so clicks registered on it
        // reach that handler and do nothing.
        helper.setText(R.id.name, item.prodNameEng)
                .setText(R.id.price, item.skuPriceCurrencySymbol + " " + item.skuPrice)
                .setText(R.id.amount, item.skuNum.toString())
                .setText(R.id.remake,item.cartProductDes)
                .setText(R.id.size,item.skuSize+" ")
                .addOnClickListener(R.id.select)
                .addOnClickListener(R.id.amountSubtract)
                .addOnClickListener(R.id.amountPlus)
                .addOnClickListener(R.id.content)
                .addOnLongClickListener(R.id.content)
                .addOnClickListener(R.id.amountOutLayout)
                .setImageResource(R.id.ivSub, if (item.skuNum > 1) R.mipmap.ic_sub_black else R.mipmap.ic_sub)

        // Outside manage mode, invalid or unselectable products show a disabled checkbox
        helper.setImageResource(
                R.id.select,
                if (isManage)
                    if (item.isSelected)
                        R.mipmap.ic_choosed
                    else
                        R.mipmap.ic_choose
                else {
                    // In normal mode, a product that is valid but has isSelected false shows
                    // ic_choose, while a product with isSelect false shows ic_choose_unable
                    // whatever its isSelected value.
                    if (item.isValid && item.isSelect)
                        if (item.isSelected)
                            R.mipmap.ic_choosed
                        else
                            R.mipmap.ic_choose
                    else
                        R.mipmap.ic_choose_unable
                }
        )
    }
}
