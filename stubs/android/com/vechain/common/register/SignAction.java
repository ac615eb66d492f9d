/*
 * Stand-in for the NFC chip SDK's signing hook (a device, not served): the app signs data for the
 * SDK and answers through the notifier.
 */
package com.vechain.common.register;

import android.content.Context;

public interface SignAction {

    void sign(Context context, String data, SignNotifier notifier);
}
