/*
 * Stand-in for the Alipay SDK's payment task (billing, an outside service, not served). It pays
 * nothing: payV2 answers resultStatus "6001" (cancelled), which the app treats as not paid.
 * setTestResultStatus is for tests only: only a test's own call may make it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sTestResultStatus;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored; no payment page opens.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sTestResultStatus != null ? sTestResultStatus : "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** Tests only: the resultStatus payV2 answers from now on; null goes back to "6001". */
    public static void setTestResultStatus(String resultStatus) {
        sTestResultStatus = resultStatus;
    }
}
