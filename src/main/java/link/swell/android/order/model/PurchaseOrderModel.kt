/*
 * Wraps the purchase order endpoints of ApiService behind a lazily created singleton. Each method
 * builds its request arguments and applies RxSchedulers.compose() to the returned stream. It then
 * subscribes the caller's BaseObserver, so results reach the caller only through that observer and
 * every method returns Unit. No state is kept besides the shared service, so calls need no
 * particular order.
 */
package link.swell.android.order.model

import link.swell.android.base.BaseModel
import link.swell.android.bean.Address
import link.swell.android.bean.AuctionPurchaseInfo
import link.swell.android.bean.GetFrontMoney
import link.swell.android.bean.ModifyPurchaseOrder
import link.swell.android.bean.OrderCreatedInfo
import link.swell.android.bean.PurchaseListInfo
import link.swell.android.bean.PurchaseOrderDetail
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers

class PurchaseOrderModel private constructor() : BaseModel() {
    //懒加载，线程安全模式，保证不会被破坏
    companion object {
        /**
         * The SYNCHRONIZED lazy delegate creates the instance once, on first access from any
         * thread. The JvmName keeps the property's Java getter from clashing with getInstant
         * below.
         */
        @get:JvmName("instantProp") val instant: PurchaseOrderModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PurchaseOrderModel()
        }
        /**
         * Gives Java callers PurchaseOrderModel.getInstant(), returning the same instance as the
         * property.
         */
        fun getInstant() = instant
    }

    /**
     * Fetched once when the singleton is built, so every purchase call here goes through this one
     * service reference.
     */
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    /**
     * Both values are sent as strings, for example page 2 becomes pageNo="2" next to
     * orderStatusForApp.
     */
    fun getPurchaseOrderList(page: Int, orderStatus: String, baseObserver: BaseObserver<PurchaseListInfo>) {
        service.getPurchaseOrderList(
                mapOf(Pair("pageNo", page.toString()), Pair("orderStatusForApp", orderStatus))
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getPurchaseOrderDetail(orderNo: String, baseObserver: BaseObserver<PurchaseOrderDetail>){
        service.getPurchaseOrderDetail(orderNo).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    /**
     * The id is turned into a string for the service call, as confirmReceive does too.
     */
    fun cancelPurchaseOrder(orderId: Long, baseObserver: BaseObserver<Any>){
        service.cancelPurchaseOrder(orderId.toString()).compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    fun getPurchaseExpressMoney(baseObserver: BaseObserver<String>){
        service.getPurchaseExpressMoney().compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun confirmReceive(orderId: Long, baseObserver: BaseObserver<Any>){
        service.confirmReceive(orderId.toString()).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getPurchaseInfo(orderNo: String, baseObserver: BaseObserver<AuctionPurchaseInfo>){
        service.getModifyPurchaseOrderInfo(orderNo).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun getAddFrontMoney(orderNo: String, productPrice: Float, productNum: Int, baseObserver: BaseObserver<String>){
        // The third constructor argument is fixed at 1, while productNum comes from the caller.
        // The contract's presenter getAddFrontMoney takes no productNum, so whatever implements it
        // has to supply one here.
        service.getAddFrontMoney(
                GetFrontMoney(productPrice, productNum, 1, orderNo)
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    fun modifyPurchaseOrder(modifyPurchaseOrder: ModifyPurchaseOrder, baseObserver: BaseObserver<OrderCreatedInfo>){
        service.modifyPurchaseOrder(
                modifyPurchaseOrder
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }

    /**
     * Sends the whole Address object as the request and expects a Boolean result in the observer.
     */
    fun modifyPurchaseOrderAddress(address: Address, baseObserver: BaseObserver<Boolean>){
        service.modifyPurchaseOrderAddress(
                address
        ).compose(RxSchedulers.compose()).subscribe(baseObserver)
    }
}
