/*
 * Receives JPush broadcasts, logs each action, and for notification-received and
 * notification-opened events parses the extra JSON into a `JPushMessage` and routes it by
 * `messageType`. An opened notification leads to the message centre, face authentication, an
 * authorization request, product detail or new-auth screen. A received notification only refreshes
 * the new-auth screen when it is already on top. Any exception during handling is caught and
 * printed, so a bad payload never escapes `onReceive`.
 */
package link.swell.android.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import java.util.List;

import link.swell.android.App;
import link.swell.android.auth.activity.ApplyAuthActivity;
import link.swell.android.auth.activity.NewAuthActivity;
import link.swell.android.bean.JPushMessage;
import link.swell.android.home.activity.HomeActivity;
import link.swell.android.mine.activity.MessagesActivity;
import link.swell.android.module.bus.LiveEventBus;
import link.swell.android.module.bus.LiveEventBusKey;
import link.swell.android.product.activity.ProductDetailActivity;
import link.swell.android.utils.GsonUtil;
import link.swell.android.utils.LogUtil;

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction());
            // Intents without extras are ignored entirely, including the connection-change action.
            if (null != bundle) {
                if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                    LogUtil.d(TAG, "[JPushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
                } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                    LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                    LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID") + "---+ALERT: " + bundle.getString("cn.jpush.android.ALERT"));
                    LogUtil.d(TAG, "[JPushReceiver] 接收到推送下来的通知的EXTRA: " + bundle.getString("cn.jpush.android.EXTRA"));

                    // A missing or malformed extra may give a null message, which both handlers
                    // skip.
                    JPushMessage message = GsonUtil.jsonToObject(JPushMessage.class, bundle.getString("cn.jpush.android.EXTRA"));
                    LogUtil.d(TAG, "message==" + new Gson().toJson(message));
                    handleReceivedMsg(context, message);
                } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                    LogUtil.d(TAG, "[JPushReceiver] 用户点击打开了通知");
                    JPushMessage message = GsonUtil.jsonToObject(JPushMessage.class, bundle.getString("cn.jpush.android.EXTRA"));
                    LogUtil.d(TAG, "message==" + new Gson().toJson(message));
                    handleOpenMsg(context, message);
                } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                    LogUtil.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
                } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                    // The connection state is read from the intent, not the bundle, and defaults
                    // to false when absent.
                    boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                    LogUtil.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
                } else {
                    LogUtil.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
                }
            }
        } catch (Exception e) {
            // Catches parsing and navigation failures so one bad push does not crash the receiver.
            e.printStackTrace();
        }
    }


    /**
     * 点击推送消息打开应用处理事件
     */
    private void handleOpenMsg(Context context, JPushMessage message) {
        if (message != null) {
            switch (message.messageType) {
                // Types "0", "2", "4" and "5" all lead to the message centre. Types not listed
                // here do nothing.
                case "0":
                case "2":
                case "4":
                case "5":
                    toMsgAct(context);
                    break;
                case "1":
                    // For type 1, `msgId` is passed as the id to `toFaceAuth`.
                    toFaceAuth(context, message.msgId);
                    break;
                case "3":
                    ApplyAuthActivity.Companion.startFromPush(context, message.msgId, ApplyAuthActivity.ApplyType.AUTH_B);
                    break;
                case "6":
                    // For type 6, the product screen is opened by `sellLotteryId` rather than
                    // `msgId`.
                    ProductDetailActivity.Companion.startWithDrawLotsIdFromPush(context, message.sellLotteryId);
                    break;
                case "7":
                    NewAuthActivity.Companion.startWithVidFromPush(context, message.vid);
                    break;
            }
        }
    }

    /**
     * 跳转至消息中心
     */
    private void toMsgAct(Context context){
        // `FLAG_ACTIVITY_NEW_TASK` is needed because a receiver's context is not an `Activity`.
        // `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing instance and drops the screens above it.
        Intent mIntent = new Intent(context, MessagesActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mIntent);
    }

    /**
     * 跳转至人脸认证
     */
    private void toFaceAuth(Context context,long msgId){
        // The id is posted on the event bus before `HomeActivity` starts, so a subscriber to this
        // key can receive it.
        LiveEventBus.get().with(LiveEventBusKey.toFaceAuth).postValue(msgId);
        Intent mIntent = new Intent(context, HomeActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mIntent);
    }

    /**
     * 接收到推送消息处理事件
     */
    private void handleReceivedMsg(Context context, JPushMessage message){
        // Only type "7" acts here, and only when the last entry of the app's activity list, taken
        // as the top screen, is exactly `NewAuthActivity`. The screen is then restarted with the
        // pushed `vid`.
        if (message != null) {
            switch (message.messageType) {
                case "7":
                    List<Activity> activityList = App.getApplication().activityList;
                    if (activityList.get(activityList.size() - 1).getClass().equals(NewAuthActivity.class)) {
                        NewAuthActivity.Companion.startWithVidFromPush(context, message.vid);
                    }
                    break;
            }
        }
    }

}
