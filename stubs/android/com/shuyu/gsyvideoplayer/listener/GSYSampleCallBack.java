/*
 * Stand-in for the video player library's sample callback (a renderer, not served): the player
 * calls onQuitFullscreen(url, title, player) when it leaves fullscreen.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
