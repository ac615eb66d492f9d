/*
 * Stand-in for the NFC chip SDK's signing answer (a device, not served).
 */
package com.vechain.common.register;

public interface SignNotifier {

    void onSignResult(String signature, String error);
}
