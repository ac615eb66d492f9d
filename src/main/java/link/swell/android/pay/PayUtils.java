/*
 * Starts a payment through Alipay or WeChat Pay from server-supplied `PayInfo`. For Alipay,
 * `PayTask.payV2` runs on a new background thread and its result map is posted to a static
 * `Handler`. The handler turns the `resultStatus` into success, cancel or error calls on
 * `PayListenerUtils`. For WeChat Pay, a `PayReq` is built and sent through `IWXAPI`, and no result
 * is handled here.
 */
package link.swell.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import link.swell.android.App;
import link.swell.android.bean.PayInfo;
import link.swell.android.utils.LogUtil;

public class PayUtils {

    private PayUtils() {
    }

    private static PayUtils instance;

    public synchronized static PayUtils getInstance() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    private static String TAG = PayUtils.class.getSimpleName();

    /**
     * The message code the Alipay worker thread uses, so `mHandler` can recognise its result.
     */
    private static final int SDK_PAY_FLAG = 1001;

    public void pay(PayConsts.PayPlatform payPlatform, PayInfo payInfo, Activity activity) {
        switch (payPlatform) {
            case AliPay:
                aliPay(payInfo, activity);
                break;
            case WxPay:
                wxPay(payInfo);
                break;
            default:
                break;
        }
    }


    private void aliPay(PayInfo payInfo, Activity activity) {
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(activity);
            // `payV2` blocks until the Alipay flow ends, which is why it runs off the calling
            // thread. Passing true asks the SDK to show its loading indicator.
            Map<String, String> result = alipay.payV2(payInfo.body, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }

    private void wxPay(PayInfo payInfo) {
        // The API is created and registered with the app id from the payment info before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(App.getApplication(), payInfo.appid);
        api.registerApp(payInfo.appid);
        PayReq payReq = new PayReq();
        payReq.appId = payInfo.appid;
        payReq.partnerId = payInfo.partnerid;
        payReq.prepayId = payInfo.prepayid;

        payReq.packageValue = payInfo.packagestr;
        payReq.nonceStr = payInfo.noncestr;
        payReq.timeStamp = payInfo.timestamp;
        payReq.sign = payInfo.sign;

        //调用api接口，发送数据到微信
        api.sendReq(payReq);
    }

    /**
     * `new Handler()` binds to the `Looper` of the thread that first loads this class. Alipay
     * results are delivered on that thread, and listener callbacks run there as well.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked") Map<String, String> payResult = (Map<String, String>) msg.obj;
                    LogUtil.d("Lee", new Gson().toJson(payResult));
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.get("resultStatus");
                    // "9000" maps to success, "6001" to user cancel and "4000" to error. Any other
                    // status triggers no callback.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        PayListenerUtils.getInstance().addSuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        PayListenerUtils.getInstance().addCancel();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        PayListenerUtils.getInstance().addError();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
