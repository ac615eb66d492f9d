/*
 * Stand-in for the video player library's base view (a renderer, not served): it only holds the
 * play states that StandardGSYVideoPlayer keeps and the app's player compares against.
 */
package com.shuyu.gsyvideoplayer.video.base;

public final class GSYVideoView {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;
    /** No url was given, so there is nothing to play. */
    public static final int CURRENT_STATE_ERROR = 3;

    private GSYVideoView() {
    }
}
