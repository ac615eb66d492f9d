package link.swell.android.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.WebViewClient

import kotlinx.android.synthetic.main.activity_web_view.*

import link.swell.android.R
import link.swell.android.base.BaseActivity

/**
 * Shows a web page (agreements, notes, rules) under a title bar. Links open inside the page, and
 * back goes back in the page history before it closes the screen.
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun init() {
        titleBar.setTitleText(intent.getStringExtra("title"))
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to a
        // browser.
        webView.webViewClient = WebViewClient()
        // A missing url extra loads an empty string rather than passing null.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun registerEvents() {
        super.registerEvents()
        // Same path as the system back key, so the title bar also steps back through the page
        // history.
        titleBar.setBackClickListener { onBackPressed() }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the WebView's resources; it must not be used after this.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Opens url with title in the title bar; a null context opens nothing.
         */
        @JvmStatic
        fun start(context: Context?, title: String, url: String) {
            if (context == null) return
            val intent = Intent(context, WebViewActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("url", url)
            // A non-activity context has no task to start into, and startActivity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
