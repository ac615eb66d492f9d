/*
 * Handles a dialog button by saving a new base URL and stopping JPush on the application context.
 * It then removes the saved token and user object, so MyFragment would read the logged-out state,
 * and calls the application's exit(). The clicked dialog and button index are ignored.
 */
package link.swell.android.home.fragment

import android.content.DialogInterface

import cn.jpush.android.api.JPushInterface

import link.swell.android.App
import link.swell.android.utils.PreferenceUtils

// Switches to the production server, clears the login and exits the app
private class ProdApiLogoutListener(private val fragment: MyFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        PreferenceUtils.writeStrConfig("baseUrl", "https://prod-server.example/api/", fragment.context)
        JPushInterface.stopPush(App.getApplication())
        PreferenceUtils.RemoveConfig("token", fragment.context)
        PreferenceUtils.RemoveConfig("userInfo", fragment.context)
        // exit() runs last, after every preference change has been written.
        App.getApplication().exit()
    }
}
