/*
 * Stand-in for the push SDK's entry point (an outside service, not served). No push service is
 * reached: it keeps whether push is stopped and the alias last set. Pushes reach the app as the
 * SDK would deliver them, as broadcasts to the manifest's receiver.JPushReceiver: a test or the
 * start command sends one itself, e.g. action "cn.jpush.android.intent.NOTIFICATION_OPENED" with
 * the message JSON in extra "cn.jpush.android.EXTRA".
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean sStopped;
    private static String sAlias;

    /** App.onCreate calls it; there is no service to connect to. */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // The sequence is ignored; unlike the SDK, no alias result is reported back.
        sAlias = alias;
    }

    /** The alias last set, for tests. */
    public static String getAlias() {
        return sAlias;
    }
}
