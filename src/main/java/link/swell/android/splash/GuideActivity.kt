/*
 * Shows a two-page swipeable guide and sends the user to the home screen when they press skip or
 * tap the enter view on the last page. init inflates both page layouts into views and hands them
 * to the banner. registerEvents wires the skip button, and a page listener hides skip on the last
 * page and attaches the enter handler there. Both exits go through toHomeAct, which records that
 * first use is over before navigating, and then the activity finishes.
 */
package link.swell.android.splash

import android.os.Build
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.home.activity.HomeActivity
import link.swell.android.utils.PreferenceUtils

class GuideActivity : BaseActivity() {

    /**
     * Holds the guide pages in display order; onPageSelected indexes it with the banner position,
     * so it must stay in step with what setData receives.
     */
    private var views: MutableList<View> = mutableListOf()

    override fun getLayoutId(): Int { return R.layout.activity_guide }

    override fun init() {
        immerseStatusBar()

        // Inflated without a parent, so the page is not attached here; setData below hands both
        // pages to the banner.
        views.add(LayoutInflater.from(mContext).inflate(R.layout.layout_guide_01, null))
        views.add(LayoutInflater.from(mContext).inflate(R.layout.layout_guide_02, null))

        findViewById<BGABanner>(R.id.banner).setData(views)
    }

    override fun registerEvents() {
        super.registerEvents()

        // Skip works from any page; toHomeAct runs before finish so the flag is written first.
        findViewById<TextView>(R.id.skip).setOnClickListener {
            toHomeAct()
            finish()
        }

        findViewById<BGABanner>(R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val banner = findViewById<BGABanner>(R.id.banner)
                // With two pages the last index is 1.
                if (position == banner.views.size - 1) {// last
                    val skip = findViewById<TextView>(R.id.skip)
                    skip.visibility = View.GONE

                    // Runs each time the last page is selected, but setOnClickListener replaces
                    // the earlier listener, so repeats add nothing.
                    views[position].findViewById<View>(R.id.guide_enter).setOnClickListener {
                        toHomeAct()
                        finish()
                    }
                } else {
                    // Swiping back from the last page brings skip back.
                    val skip = findViewById<TextView>(R.id.skip)
                    skip.visibility = View.VISIBLE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    internal fun toHomeAct() {
        // With firstUse false, SplashActivity.goNextActivity opens HomeActivity on later launches
        // instead of this guide.
        PreferenceUtils.writeBoolConfig("firstUse", false, mContext)
        goActivity(HomeActivity::class.java)
    }

    /**
     * On API 21 and up, content is laid out under a transparent status bar, and LAYOUT_STABLE
     * keeps the insets steady; older versions keep the default bar.
     */
    private fun immerseStatusBar() {
        //5.0及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)
        }

    }
}
