/*
 * Drives the product detail screen by forwarding each view request to ProdModel, CommonModel or
 * DrawLotsModel and passing results back to the view. Each method starts one independent call with
 * its own anonymous BaseObserver, and no state is shared between calls. Data responses reach the
 * view only when non-null. Action responses such as collect, add to cart and join draw only signal
 * completion.
 */
package link.swell.android.product.presenter

import android.content.Context

import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.bean.DrawLotsProdSpec
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdSpec
import link.swell.android.home.model.CommonModel
import link.swell.android.http.BaseObserver
import link.swell.android.product.contract.ProductDetailContract
import link.swell.android.product.model.DrawLotsModel
import link.swell.android.product.model.ProdModel

class ProductDetailPresenter(val mContext: Context, val mView: ProductDetailContract.View) : ProductDetailContract.Presenter {

    override fun getProdSpec(spuId: Long, skcId: Long) {
        ProdModel.instant.getProdSpec(spuId, skcId, object : BaseObserver<List<ProdSpec>>() {
            override fun onSuccess(t: List<ProdSpec>?) {
                // A null spec list is dropped without touching the view, so the view keeps
                // whatever it showed before.
                t?.let { mView.setProdSpec(it) }
            }
        })
    }

    override fun getOfflineProdDetail(skuId: Long) {
        ProdModel.instant.getOfflineStoreProdDetail(skuId, object : BaseObserver<ProdDetail>() {
            override fun onSuccess(t: ProdDetail?) {
                t?.let {mView.setProdDetail(it)}
            }
        })
    }

    override fun getOnlineProdDetailWithSku(skuId: Long) {
        // Online detail uses one model call for both lookups, with null in the unused slot. This
        // variant sends the sku id and leaves the skc id null.
        ProdModel.instant.getOnlineStoreProdDetail(skuId, null, object : BaseObserver<ProdDetail>() {
            override fun onSuccess(t: ProdDetail?) {
                t?.let {mView.setProdDetail(it)}
            }
        })
    }

    override fun getOnlineProdDetailWithSkc(skcId: Long) {
        // This is the mirror of the sku variant: the sku slot is null and only the skc id is sent.
        // Both variants deliver the result to the same setProdDetail.
        ProdModel.instant.getOnlineStoreProdDetail(null, skcId, object : BaseObserver<ProdDetail>() {
            override fun onSuccess(t: ProdDetail?) {
                t?.let {mView.setProdDetail(it)}
            }
        })
    }

    override fun collect(skcId: Long) {
        CommonModel.instant.skcCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // The response body is ignored. Collect and cancel both call the same
                // argument-less updateCollectStatus, so the view must know which action it asked
                // for.
                mView.updateCollectStatus()
            }
        })
    }

    override fun cancelCollect(skcId: Long) {
        CommonModel.instant.skcCancelCollect(skcId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.updateCollectStatus()
            }
        })
    }

    override fun addShopCar(info: AddShopCarInfo) {
        ProdModel.instant.addShopCar(info, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                // Only a success signal is forwarded. Any server response content from the cart
                // add is discarded here.
                mView.shopCarAdded()
            }
        })
    }

    override fun getDrawLotsProdDetail(drawLotsId: Int) {
        DrawLotsModel.instant.getDrawLotsProdDetail(drawLotsId, object : BaseObserver<DrawLotsProdDetail>() {
            override fun onSuccess(t: DrawLotsProdDetail?) {
                // Draw-lots detail and spec are separate requests keyed by the same drawLotsId.
                // The view may receive them in either order.
                t?.let { mView.setDrawLotsProdDetail(it) }
            }
        })
    }

    override fun getDrawLotsProdSpec(drawLotsId: Int) {
        DrawLotsModel.instant.getDrawLotsProdSpec(drawLotsId, object : BaseObserver<List<DrawLotsProdSpec>>() {
            override fun onSuccess(t: List<DrawLotsProdSpec>?) {
                t?.let { mView.setDrawLotsProdSpec(it) }
            }
        })
    }

    override fun joinDrawLots(drawLotsId: Int, skuId: Long) {
        // The view is told the user joined without any returned data. The drawLotsId and skuId
        // pair identifies the entry on the model side.
        DrawLotsModel.instant.joinDrawLots(drawLotsId, skuId, object : BaseObserver<Any>() {
            override fun onSuccess(t: Any?) {
                mView.joinedDrawLots()
            }
        })
    }


}
