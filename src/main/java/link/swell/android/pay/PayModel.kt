/*
 * Builds payment requests for the server. Each public method puts the order number, the amount, a
 * payment-kind code and the wechatType flag into a string map, adds the channel's payType, and
 * sends the map through ApiService.pay; the caller's observer receives the PayInfo. The five
 * methods differ only in the bizPayType code they send. The model is a lazily created singleton
 * that holds one Retrofit service for all requests.
 */
package link.swell.android.pay

import android.text.TextUtils

import link.swell.android.App
import link.swell.android.base.BaseModel
import link.swell.android.bean.PayInfo
import link.swell.android.http.ApiService
import link.swell.android.http.BaseObserver
import link.swell.android.http.RetrofitHelper
import link.swell.android.http.RxSchedulers
import link.swell.android.pay.PayConsts.PayPlatform

class PayModel private constructor() : BaseModel() {
    private val service: ApiService = RetrofitHelper.getInstance().getService(ApiService::class.java)

    companion object {
        // Set to 0 when the running app's package name is exactly link.swell.android and to 1
        // otherwise; it is computed once, when the companion is initialised, and sent with every
        // payment request.
        val wechatType: Int = if (TextUtils.equals(App.getApplication().packageName, "link.swell.android")) 0 else 1

        // The getter is renamed on the JVM so that the explicit getInstant() below does not clash
        // with the property getter's signature. Synchronized lazy creation makes sure that only
        // one instance is built, even when threads race.
        @get:JvmName("instantProp") val instant: PayModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { PayModel() }
        fun getInstant() = instant
    }

    /**
     * 普通商品支付
     * @param orderNo String
     * @param payFee String
     * @param baseObserver BaseObserver<PayInfo>
     */
    fun getNormalPayInfo(orderNo: String, payFee: String, perform: PayPlatform, baseObserver: BaseObserver<PayInfo>) {
        // Example: orderNo "A1" and payFee "10.00" give orderNo=A1, totalFee=10.00, bizPayType=4
        // and wechatType 0 or 1.
        val mapdata: MutableMap<String, String> = mutableMapOf("orderNo" to orderNo,
                "totalFee" to payFee,
                "bizPayType" to PayConsts.bizNormalMoney.toString(),
                "wechatType" to wechatType.toString())
        // WxPay sends payType 1 and AliPay sends payType 0.
        when (perform) {
            PayPlatform.WxPay -> {
                mapdata["payType"] = PayConsts.WxPay.toString()
            }
            PayPlatform.AliPay -> {
                mapdata["payType"] = PayConsts.AliPay.toString()
            }
        }
        // The request passes through RxSchedulers.compose() before it is subscribed, and the
        // caller's baseObserver receives the result.
        service.pay(mapdata)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }


    /**
     * 期货预付款
     * @param orderNo String
     * @param payFee String
     * @param baseObserver BaseObserver<PayInfo>
     */
    fun getFrontPayInfo(orderNo: String, payFee: String, perform: PayPlatform, baseObserver: BaseObserver<PayInfo>) {
        // Same map as the normal payment, except that bizPayType is 1.
        val mapdata: MutableMap<String, String> = mutableMapOf("orderNo" to orderNo,
                "totalFee" to payFee,
                "bizPayType" to PayConsts.bizFrontMoney.toString(),
                "wechatType" to wechatType.toString())
        when (perform) {
            PayPlatform.WxPay -> {
                mapdata["payType"] = PayConsts.WxPay.toString()
            }
            PayPlatform.AliPay -> {
                mapdata["payType"] = PayConsts.AliPay.toString()
            }
        }
        service.pay(mapdata)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 期货交付后的支付款项
     * @param orderNo String
     * @param payFee String
     * @param baseObserver BaseObserver<PayInfo>
     */
    fun getAddFrontPayInfo(orderNo: String, payFee: String, perform: PayPlatform, baseObserver: BaseObserver<PayInfo>) {
        // Sends bizPayType 2 and is otherwise identical to the other payment builders.
        val mapdata: MutableMap<String, String> = mutableMapOf("orderNo" to orderNo,
                "totalFee" to payFee,
                "bizPayType" to PayConsts.bizAddFrontMoney.toString(),
                "wechatType" to wechatType.toString())
        when (perform) {
            PayPlatform.WxPay -> {
                mapdata["payType"] = PayConsts.WxPay.toString()
            }
            PayPlatform.AliPay -> {
                mapdata["payType"] = PayConsts.AliPay.toString()
            }
        }
        service.pay(mapdata)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)

    }

    /**
     * 期货尾款
     * @param orderNo String
     * @param payFee String
     * @param baseObserver BaseObserver<PayInfo>
     */
    fun getEndPayInfo(orderNo: String, payFee: String, perform: PayPlatform, baseObserver: BaseObserver<PayInfo>) {
        // Sends bizPayType 3. Example with WxPay: orderNo, totalFee, bizPayType=3, wechatType and
        // payType=1.
        val mapdata: MutableMap<String, String> = mutableMapOf("orderNo" to orderNo,
                "totalFee" to payFee,
                "bizPayType" to PayConsts.bizEndMoney.toString(),
                "wechatType" to wechatType.toString())
        when (perform) {
            PayPlatform.WxPay -> {
                mapdata["payType"] = PayConsts.WxPay.toString()
            }
            PayPlatform.AliPay -> {
                mapdata["payType"] = PayConsts.AliPay.toString()
            }
        }
        service.pay(mapdata)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }

    /**
     * 期货保证金
     * @param orderNo String
     * @param payFee String
     * @param baseObserver BaseObserver<PayInfo>
     */
    fun getBailPayInfo(orderNo: String, payFee: String, perform: PayPlatform, baseObserver: BaseObserver<PayInfo>) {
        // Sends bizPayType 0.
        val mapdata: MutableMap<String, String> = mutableMapOf("orderNo" to orderNo,
                "totalFee" to payFee,
                "bizPayType" to PayConsts.bizBailMoney.toString(),
                "wechatType" to wechatType.toString())
        when (perform) {
            PayPlatform.WxPay -> {
                mapdata["payType"] = PayConsts.WxPay.toString()
            }
            PayPlatform.AliPay -> {
                mapdata["payType"] = PayConsts.AliPay.toString()
            }
        }
        service.pay(mapdata)
                .compose(RxSchedulers.compose())
                .subscribe(baseObserver)
    }
}
