/*
 * Contract for the product detail screen, covering both ordinary and draw-lots products. Online
 * detail is fetched by skuId or skcId and offline detail by skuId, and all three report through
 * setProdDetail. Draw-lots calls take an Int drawLotsId instead of Long product ids.
 */
package link.swell.android.product.contract

import link.swell.android.base.BasePresenter
import link.swell.android.base.BaseView
import link.swell.android.bean.AddShopCarInfo
import link.swell.android.bean.DrawLotsProdDetail
import link.swell.android.bean.DrawLotsProdSpec
import link.swell.android.bean.ProdDetail
import link.swell.android.bean.ProdSpec

interface ProductDetailContract {
    interface Presenter: BasePresenter {
        fun getProdSpec(spuId: Long, skcId: Long)
        fun getOnlineProdDetailWithSku(skuId: Long)
        fun getOnlineProdDetailWithSkc(skcId: Long)
        fun getOfflineProdDetail(skuId: Long)
        fun addShopCar(info: AddShopCarInfo)
        fun collect(skcId: Long)
        fun cancelCollect(skcId: Long)
        fun joinDrawLots(drawLotsId: Int, skuId: Long)
        fun getDrawLotsProdSpec(drawLotsId: Int)
        fun getDrawLotsProdDetail(drawLotsId: Int)
    }

    interface View: BaseView {
        fun setProdSpec(prodSpecList: List<ProdSpec>)
        fun setProdDetail(detail: ProdDetail)
        fun shopCarAdded()
        /**
         * Shared by collect and cancelCollect and carries no argument, so the view must track
         * which of the two it requested.
         */
        fun updateCollectStatus()
        fun joinedDrawLots()
        fun setDrawLotsProdSpec(prodSpecList: List<DrawLotsProdSpec>)
        fun setDrawLotsProdDetail(drawLotsProdDetail: DrawLotsProdDetail)
    }
}
