/*
 * Stand-in for the NFC chip SDK's certificate signer (a device, not served). There is no chip
 * service to check a signature, so it signs nothing and answers an empty string.
 */
package com.vechain.tools.signlib.cert;

public class CertUtils {

    public static String getSignInfo(String cert, String privateKey, String data) {
        return "";
    }
}
