/*
 * Stand-in for the video player library's manager (a renderer, not served): it keeps the player
 * last started and the one marked fullscreen, and pauses, resumes or releases the kept player's
 * play state. Nothing is decoded.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    private static StandardGSYVideoPlayer sCurrent;
    private static StandardGSYVideoPlayer sFullscreen;

    /** Leaves fullscreen if a player is in it; returns whether one was. */
    public static boolean backFromWindowFull(Context context) {
        if (sFullscreen == null) {
            return false;
        }
        StandardGSYVideoPlayer player = sFullscreen;
        sFullscreen = null;
        player.quitFullscreen();
        return true;
    }

    public static void onPause() {
        if (sCurrent != null) {
            sCurrent.onVideoPause();
        }
    }

    /**
     * seek is ignored here, unlike the library, which passes it on to the player's resume.
     */
    public static void onResume(boolean seek) {
        if (sCurrent != null) {
            sCurrent.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
        }
        sFullscreen = null;
    }

    /** Only one player plays at a time: starting one releases the one before. */
    public static void setCurrentPlayer(StandardGSYVideoPlayer player) {
        if (sCurrent != null && sCurrent != player) {
            sCurrent.release();
        }
        sCurrent = player;
    }

    public static void setFullscreenPlayer(StandardGSYVideoPlayer player) {
        sFullscreen = player;
    }

    /** Drops a released player. */
    public static void forget(StandardGSYVideoPlayer player) {
        if (sCurrent == player) {
            sCurrent = null;
        }
        if (sFullscreen == player) {
            sFullscreen = null;
        }
    }
}
