/*
 * Stand-in for the share and social sign-in SDK's image (an outside service, not served): keeps
 * the url or resource id it is given.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private String mUrl;
    private int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public UMImage(Context context, int resId) {
        mResId = resId;
    }
}
