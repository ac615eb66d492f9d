/*
 * Adds nothing; all behavior comes from Umeng's WeChat callback activity.
 */
package link.swell.android.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

/**
 * WeChat finds this activity by the exact wxapi.WXEntryActivity name.
 */
class WXEntryActivity : WXCallbackActivity() {

}
