/*
 * Shows one image full-screen in a photo view, taken from either a URL string or a serialized File
 * passed as an intent extra. The two start helpers each put exactly one of those extras, and init
 * loads whichever is present into the photo view. The status bar is made transparent with the
 * layout drawn beneath it, and the back view closes the screen.
 */
package link.swell.android.auth.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import java.io.File
import kotlinx.android.synthetic.main.activity_auth_cert_pic.*
import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.module.glide.GlideLoader

/**
 * 功能描述：证书图片大图
 */
class AuthCertPicActivity : BaseActivity() {

    override fun init() {
        immerseStatusBar()
        // Each extra is checked on its own, so if a caller supplied both, both loads would be
        // issued and the file load would come second.
        if (intent.hasExtra("url")) {
            GlideLoader.Load(mContext, intent.getStringExtra("url"), photoView)
        }
        if (intent.hasExtra("file")) {
            GlideLoader.Load(mContext, intent.getSerializableExtra("file") as? File, photoView)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_auth_cert_pic
    }

    override fun registerEvents() {
        super.registerEvents()
        back.setOnClickListener { onBackPressed() }
    }

    /**
     * 沉浸式状态栏
     */
    private fun immerseStatusBar() {
        // On Lollipop and later, the content extends under a transparent status bar. Below
        // Lollipop, the default bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option //让activity布局延伸到状态栏
            window.statusBarColor = resources.getColor(R.color.transparent)//这里设置透明，可以看到页面内容延伸到状态栏部分
        }
    }

    companion object {
        /**
         * The overloads choose the extra key by argument type, and these keys must match the
         * "file" and "url" keys that init reads.
         */
        fun start(context: Context, file: File) {
            context.startActivity(Intent(context, AuthCertPicActivity::class.java).putExtra("file", file))
        }

        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, AuthCertPicActivity::class.java).putExtra("url", url))
        }
    }
}
