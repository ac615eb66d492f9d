/*
 * Stand-in for the NFC chip SDK's verify result (a device, not served): the code (1 is genuine)
 * and the chip's vid.
 */
package com.vechain.prosdk.network.bean;

public class VerifyResult {

    private final int code;
    private final String vid;

    public VerifyResult(int code, String vid) {
        this.code = code;
        this.vid = vid;
    }

    public int getCode() {
        return code;
    }

    public String getVid() {
        return vid;
    }
}
