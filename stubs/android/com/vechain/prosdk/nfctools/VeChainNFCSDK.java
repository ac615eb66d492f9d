/*
 * Stand-in for the NFC chip SDK (a device, not served). It keeps the activity and sign action
 * registered and the callback given in onResume (dropped again in onPause), and verifies nothing
 * until a tag is presented: a test or the start command calls presentTag(vid, code) on the main
 * thread, which calls onVerifyStart and then onResultReceived(new VerifyResult(code, vid)) on the
 * kept callback.
 */
package com.vechain.prosdk.nfctools;

import android.app.Activity;

import com.vechain.common.register.SignAction;
import com.vechain.prosdk.network.bean.VerifyResult;

public class VeChainNFCSDK {

    /** What the SDK reports while a tag is being verified. */
    public interface NfcSDKCallback {

        void onVerifyStart();

        void onResultReceived(VerifyResult verifyResult);
    }

    private static Activity sActivity;
    private static String sVerifyId;
    private static SignAction sSignAction;
    private static NfcSDKCallback sCallback;

    public static void registerSDK(Activity activity, String verifyId, SignAction signAction) {
        sActivity = activity;
        sVerifyId = verifyId;
        sSignAction = signAction;
    }

    public static void onResume(Activity activity, NfcSDKCallback callback) {
        sActivity = activity;
        sCallback = callback;
    }

    /** While paused no tag is read. */
    public static void onPause() {
        sCallback = null;
    }

    public static void onDestroy() {
        sActivity = null;
        sVerifyId = null;
        sSignAction = null;
        sCallback = null;
    }

    /**
     * Tests and the start command only: presents a tag with this vid and result code (1 is
     * genuine). Returns false when no screen is listening (not resumed).
     */
    public static boolean presentTag(String vid, int code) {
        NfcSDKCallback callback = sCallback;
        if (callback == null) {
            return false;
        }
        callback.onVerifyStart();
        callback.onResultReceived(new VerifyResult(code, vid));
        return true;
    }
}
