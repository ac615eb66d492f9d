/*
 * Callers open the screen through start or startForResult with a URL list and a starting index.
 * init inflates one page per URL, loads each image into that page's photo view with GlideLoader,
 * hands the pages to the banner and then selects the starting index. The back icon and the system
 * back key both go through onBackPressed, which records the offset before finishing, so only a
 * startForResult caller receives it.
 */
package link.swell.android.bargain.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.module.glide.GlideLoader

/**
 * Full-screen pager over a list of picture URLs; the result code is the
 * offset between the page shown on exit and the starting position.
 */
class PicDetailActivity : BaseActivity() {

    /**
     * One inflated page per URL, in list order, so banner index i shows urls[i].
     */
    private var views: MutableList<View> = mutableListOf()

    /**
     * Starting index taken from the intent, kept so onBackPressed can subtract it from the page
     * shown on exit.
     */
    private var position = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_pic_detail
    }

    override fun init() {
        immerseStatusBar()
        val urls = intent.getStringArrayListExtra("urls")
        for (i in 0 until urls.size) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_detail, null)
            GlideLoader.Load(mContext, urls[i], view.findViewById(link.swell.mars.R.id.photoView))
            views.add(view)
        }
        findViewById<BGABanner>(R.id.banner).setData(views)
        position = intent.getIntExtra("position", 0)
        findViewById<BGABanner>(R.id.banner).currentItem = position
    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }

    private fun immerseStatusBar() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // Lets the layout draw under the status bar, asks for dark status bar icons, and keeps
            // content insets stable as system bars change.
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = resources.getColor(R.color.transparent)
        }
    }

    override fun onBackPressed() {
        // Example: opened at position 2 and left on page 4 gives a result of 2, while leaving on
        // page 0 gives -2. The result is set before super.onBackPressed finishes the activity, so
        // it is the one delivered.
        setResult(findViewById<BGABanner>(R.id.banner).currentItem - position)
        super.onBackPressed()
    }

    companion object {
        fun start(context: Context, urls: ArrayList<String>, position: Int) {
            val intent = Intent(context, PicDetailActivity::class.java)
            intent.putStringArrayListExtra("urls", urls)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }

        fun startForResult(context: Activity, urls: ArrayList<String>, position: Int, requestCode: Int) {
            val intent = Intent(context, PicDetailActivity::class.java)
            intent.putStringArrayListExtra("urls", urls)
            intent.putExtra("position", position)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
