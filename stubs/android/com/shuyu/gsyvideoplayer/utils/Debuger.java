/*
 * Stand-in for the video player library's debug logger (a renderer, not served): writes to the
 * Android log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static void printfError(String log) {
        Log.e("Debuger", log);
    }
}
