/*
 * Stand-in for the video player library's lock listener (a renderer, not served). The stand-in
 * player has no lock button, so nothing calls it.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
