/*
 * Stand-in for the share and social sign-in SDK's WeChat callback screen (an outside service, not
 * served). No sign-in or share is ever sent to WeChat, so there is nothing to receive: it closes
 * at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
