/*
 * Dialog click handler that stores a fixed production base URL under "baseUrl", stops push
 * delivery, removes the stored token and userInfo, and then exits the app. The dialog and which
 * arguments are not used.
 */
package link.swell.android.home.fragment

import android.content.DialogInterface

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.utils.PreferenceUtils

class NewNfcFragmentProdEnvListener(private val fragment: NewNfcFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PreferenceUtils.writeStrConfig("baseUrl", "https://production.service.example/swell/", fragment.context)
        JPushInterface.stopPush(App.getApplication())
        PreferenceUtils.RemoveConfig("token", fragment.context)
        PreferenceUtils.RemoveConfig("userInfo", fragment.context)
        // The exit comes last, after every preference change above has been made.
        App.getApplication().exit()
    }
}
