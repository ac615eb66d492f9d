/*
 * Handles a size and quantity picked in the size dialog in one of two ways, chosen by the
 * activity's isClickShopCar flag. It either adds the SKU to the cart through the activity's
 * presenter, or builds a one-item cart for this shop and opens settlement directly.
 */
package link.swell.android.product.activity

import android.content.Context
import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.CarProdInfo
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdSpec
import link.swell.android.bean.ShopCarInfo
import link.swell.android.widget.dialog.ChooseSizeDialog

class SizeChooseListener(private val prodDetail: ProdDetail,
                         private val activity: ProductDetailActivity,
                         private val prodSpecList: MutableList<ProdSpec>?) :
        ChooseSizeDialog.OnChooseListener {
    override fun onChoose(prodSpec: ProdSpec, quantity: Int) {
        if (activity.isClickShopCar) {
            // Shows a progress dialog before the presenter's add-to-cart request is made.
            activity.showProgressDialog()
            val addShopCarInfo = AddShopCarInfo(prodDetail.merchantId, prodSpec.skuId, quantity, prodDetail.shopType)
            activity.mPresenter.addShopCar(addShopCarInfo)
        } else {
            // The cover image is the first picture URL, or null when the list is missing or empty.
            val carProdInfo = CarProdInfo(0, prodSpec.size, prodSpec.skuId, prodDetail.prodNameEng, prodDetail.pictureUrls?.getOrNull(0), prodSpec.price, prodDetail.currency, quantity)
            val shopCarInfo = ShopCarInfo(prodDetail.shopName, prodDetail.shopType, prodDetail.merchantId, prodDetail.distributionType, cartProductVOList = mutableListOf(carProdInfo))
            // The settlement screen receives this single shop's cart, opened as a direct purchase.
            SettleAccountActivity.start(activity.mContext, SettleAccountActivity.Direct, shopCarInfo)
        }
    }
}
