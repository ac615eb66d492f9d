/*
 * Dialog click handler that stores a fixed staging base URL under "baseUrl", stops push delivery,
 * removes the stored token and userInfo, and then exits the app. It ignores which button was
 * pressed.
 */
package link.swell.android.home.fragment

import android.content.DialogInterface

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.utils.PreferenceUtils

class NewNfcFragmentTestEnvListener(private val fragment: NewNfcFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PreferenceUtils.writeStrConfig("baseUrl", "https://staging.service.example/swell/", fragment.context)
        JPushInterface.stopPush(App.getApplication())
        PreferenceUtils.RemoveConfig("token", fragment.context)
        PreferenceUtils.RemoveConfig("userInfo", fragment.context)
        // The exit follows the preference writes and removals, so they are made before the app
        // shuts down.
        App.getApplication().exit()
    }
}
