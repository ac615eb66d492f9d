/*
 * Stand-in for the share and social sign-in SDK's platform list (an outside service, not served).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
