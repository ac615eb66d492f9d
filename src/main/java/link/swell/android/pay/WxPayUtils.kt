/*
 * Starts a WeChat payment. It creates a WeChat API with the app id from the server's PayInfo,
 * registers that id, copies every signed field of PayInfo into a PayReq and sends the request to
 * the WeChat app.
 */
package link.swell.android.pay

import android.content.Context

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import link.swell.android.bean.PayInfo

class WxPayUtils {
    companion object{
        fun wxPay(context: Context, payData: PayInfo) {
            val api = WXAPIFactory.createWXAPI(context, payData.appid)
            api.registerApp(payData.appid)
            val request = PayReq()
            request.appId = payData.appid
            request.partnerId = payData.partnerid
            request.prepayId = payData.prepayid
            request.packageValue = payData.packagestr
            request.nonceStr = payData.noncestr
            request.timeStamp = payData.timestamp
            request.sign = payData.sign
            api.sendReq(request)
        }
    }
}
