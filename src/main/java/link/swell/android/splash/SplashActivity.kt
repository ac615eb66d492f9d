/*
 * Decides where a launch goes. On the first launch it asks for storage and camera permissions;
 * after that it moves on at once. init reads the firstRequestPermission flag, and the permission
 * result, whatever it is, clears that flag and calls goNextActivity. goNextActivity picks
 * GuideActivity or HomeActivity from the firstUse flag and finishes this screen. canNavigate makes
 * that navigation happen at most once, and back presses are ignored so the flow can't be left
 * halfway.
 */
package link.swell.android.splash

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.home.activity.HomeActivity
import link.swell.android.utils.LogUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.widget.dialog.WelcomeDialog

class SplashActivity : BaseActivity() {

    /**
     * Becomes false on the first navigation; any later goNextActivity call returns at once, so a
     * second result cannot start a duplicate activity.
     */
    private var canNavigate = true

    override fun getLayoutId(): Int { return R.layout.activity_splash_better }

    override fun init() {
        immerseStatusBar()
        // The default of true means a fresh install with no stored value goes to the permission
        // request.
        val isFirstRequest = PreferenceUtils.readBoolConfig("firstRequestPermission", mContext, true)
        if (isFirstRequest) {
            requestPermissions()
        } else {
            goNextActivity()
        }
    }


    /**
     * The negative button closes the splash without navigating. The positive button clears the
     * flag, so the dialog's consent is not asked again on later launches, and then starts the
     * permission request.
     */
    private fun showWelcomeDialog() {
        WelcomeDialog.Builder(mContext)
                .setNegativeButton(DialogInterface.OnClickListener { dialogInterface, i ->

                    dialogInterface.dismiss()
                    finish()

                })
                .setPositiveButton(DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()

                    PreferenceUtils.writeBoolConfig("firstRequestPermission", false, mContext)

                    requestPermissions()
                })
                .create().show()
    }

    private fun requestPermissions() {
        LogUtil.d("Lee", "requestPermissions()")
        // requestEachCombined merges the three results into one Permission; granted is true only
        // if all of them were granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .requestEachCombined(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe { permission ->
                    when {
                        permission.granted ->
                            // `permission.name` is granted !
                            LogUtil.d("Lee", permission.name + " is granted.")
                        // Reached when something was denied but the system would still show a
                        // rationale, so it can be asked again; the else branch is a denial with
                        // do-not-ask-again.
                        permission.shouldShowRequestPermissionRationale ->
                            // Denied permission without ask never again
                            LogUtil.d("Lee", permission.name + " is denied. More info should be provided.")
                        else ->
                            // Denied permission with ask never again
                            // Need to go to the settings
                            LogUtil.d("Lee", permission.name + " is denied.")
                    }

                    // Runs in every branch, so even a denial moves the user on and stops the
                    // request from repeating on the next launch.
                    PreferenceUtils.writeBoolConfig("firstRequestPermission", false, mContext)
                    goNextActivity()
                }

    }

    private fun goNextActivity() {
        // The check and set come before any navigation, so only the first call gets past here.
        if (!canNavigate) return
        canNavigate = false
        // Defaults to true until GuideActivity.toHomeAct writes false, so launches keep opening
        // the guide until the user leaves it through skip or enter.
        val isFirstUse = PreferenceUtils.readBoolConfig("firstUse", mContext, true)
        if (isFirstUse) {
            goActivity(GuideActivity::class.java)
            finish()
        } else {
            goActivity(HomeActivity::class.java)
            finish()
        }
    }

    private fun immerseStatusBar() {
        //5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)
        }

    }

    /**
     * The empty body swallows back. The splash can only close through navigation or the welcome
     * dialog's negative button.
     */
    override fun onBackPressed() {
        // disable back pressed
    }
}
