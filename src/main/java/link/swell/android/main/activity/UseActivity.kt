/*
 * Shows a looping GIF usage guide under a transparent, immersive title bar. Each opening
 * increments a "showUse" count kept in preferences. The GIF height is sized to status bar height
 * plus screen width plus 37dp. Any click on the guide or on the back button closes the screen with
 * a slide-out-to-right animation.
 */
package link.swell.android.main.activity

import android.os.Build
import android.view.View
import android.view.View.OnClickListener
import android.widget.LinearLayout

import kotlinx.android.synthetic.main.activity_use.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.PreferenceUtils
import link.swell.android.utils.ScreenUtils

import pl.droidsonroids.gif.GifDrawable

class UseActivity : BaseActivity(), OnClickListener {

    override fun init() {
        // Reads the count with default 0 and writes it back plus one, so the first opening stores
        // 1.
        PreferenceUtils.writeIntConfig("showUse", PreferenceUtils.readIntConfig("showUse", mContext, 0) + 1, mContext)

        titleBar.setBackGroundColor(R.color.transparent)
        immerseStatusBar(titleBar, true)

        // 取得布局位置属性
        val layoutParams = useGifDrawable.layoutParams as LinearLayout.LayoutParams
        // With a 63 px status bar, a 1080 px wide screen and 111 px returned by dip2px, the height
        // is 1254 px.
        val height = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.getScreenWidth(mContext) + DisplayUtil.dip2px(mContext, 37F)
        layoutParams.height = height
        useGifDrawable.layoutParams = layoutParams

        var drawable = GifDrawable(resources, R.drawable.use)
        // The animation stops after 100 loops instead of repeating forever.
        drawable.setLoopCount(100)
        useGifDrawable.setImageDrawable(drawable)
    }

    /**
     * The layout flags let content draw behind the status bar. The title bar's status-bar spacer
     * is then sized to the real status bar height, so the title content sits just below it.
     */
    private fun immerseStatusBar(titleBar: BaseTitleBar, lightMode: Boolean) {
        if (Build.VERSION.SDK_INT >= 21) {
            // 设置状态栏
            var option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23+ lightMode requests dark status icons, which stay readable over the
                // transparent bar.
                if (lightMode)
                    option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            }
            window.decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)

            // 设置statusBar高度
            val statusBar = titleBar.getStatusBar()
            if (statusBar != null) {
                val statusbarLayoutParams = statusBar.layoutParams as LinearLayout.LayoutParams
                statusbarLayoutParams.height = ScreenUtils.getStatusBarHeight(mContext)
                statusBar.layoutParams = statusbarLayoutParams
            }
        }
    }


    override fun registerEvents() {
        super.registerEvents()
        use.setOnClickListener(this)
        titleBar.setBackClickListener(this)
    }

    /**
     * Every registered view closes the screen, whichever one was clicked.
     */
    override fun onClick(v: View) {
        finish()
        overridePendingTransition(R.anim.layout_in_from_right, R.anim.layout_out_to_right)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_use
    }

    private fun load() {

    }

}
