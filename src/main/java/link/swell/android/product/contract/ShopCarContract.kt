/*
 * Contract for the shopping cart: load the cart list, which may be null, and delete several cart
 * entries at once by their ids.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.ShopCarInfo

class ShopCarContract {
    interface Presenter: BasePresenter {
        fun getShopCarList()
        fun shopCarBatchDel(cartIdArray: LongArray)
    }

    interface View: BaseView {
        fun setShopCarList(shopCarList: MutableList<ShopCarInfo>?)
        fun batchDeleted()
    }
}
