/*
 * Stand-in for the share and social sign-in SDK's share request (an outside service, not served).
 * No service is reached: share() ends in the callback's onError for the platform, never in
 * onResult.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA mPlatform;
    private UMWeb mMedia;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void share() {
        mCallback.onStart(mPlatform);
        mCallback.onError(mPlatform, new Throwable(mPlatform + " 分享服务不可用"));
    }
}
