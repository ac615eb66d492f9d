/*
 * Loads the shopping cart list and deletes cart entries in batches through ShopCarModel, reporting
 * each outcome to the view.
 */
package link.swell.android.product.presenter

import android.content.Context

import link.swell.android.bean.ShopCarInfo
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.ShopCarContract
import link.swell.android.product.model.ShopCarModel

class ShopCarPresenter(val mContext: Context, val mView: ShopCarContract.View) : ShopCarContract.Presenter {

    override fun getShopCarList() {
        ShopCarModel.instant.getShopCarList(object : BaseObserver<List<ShopCarInfo>>() {
            override fun onSuccess(t: List<ShopCarInfo>?) {
                // toMutableList gives the view a separate mutable list it can edit, such as
                // removing rows. A null response passes null through.
                mView.setShopCarList(t?.toMutableList())
            }
        })
    }

    override fun shopCarBatchDel(cartIdArray: LongArray) {
        ShopCarModel.instant.shopCarBatchDel(cartIdArray, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // No ids come back, so the view must remember which cartIdArray it sent in order
                // to update its rows.
                mView.batchDeleted()
            }
        })
    }
}
