/*
 * Shows the About screen with data binding. The layout gets the app version and this activity as
 * its click listener. The three agreement and policy entries all open the same page in
 * WebViewActivity. The rating entry tries to open the app's own page in a store app.
 */
package link.swell.android.mine.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import link.swell.android.R
import link.swell.android.base.BaseDataBindingActivity
import link.swell.android.base.BaseTitleBar
import link.swell.android.bean.AppVersion
import link.swell.android.databinding.ActivityAboutSwellBinding
import link.swell.android.utils.AndroidBaseUtils
import link.swell.android.webview.WebViewActivity

class AboutActivity : BaseDataBindingActivity<ActivityAboutSwellBinding>(), View.OnClickListener {

    override fun init() {
        findViewById<BaseTitleBar>(R.id.titleBar).setTitleText(resources.getString(R.string.about))
        //获取当前的app的版本号
        val version = AppVersion(AndroidBaseUtils.getAppVersion(mContext))
        mBinding.version = version
        // The layout's click bindings send taps to onClick below.
        mBinding.onClickListener = this

    }

    override fun registerEvents() {
        super.registerEvents()
        findViewById<BaseTitleBar>(R.id.titleBar).setBackClickListener { onBackPressed() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_swell
    }

    override fun onClick(v: View) {
        when (v.id) {
            // All three ids open the same title and page.
            R.id.tvProtocol, R.id.tvProtocolPolicy, R.id.tvPolicy -> {
                WebViewActivity.start(this, "用户使用协议 — 火星空间站", "https://testapi.app.example/html/hx/agreement.html")

            }
            R.id.rateUs -> {
                //点击去商店去给我们app评分
                try {
                    // packageName is this app's own id, so the store opens this app's listing.
                    val uri = Uri.parse("market://details?id=$packageName")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // Starts the store in its own task, separate from this activity's back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastShort(resources.getString(R.string.notHaveMarket))
                    e.printStackTrace()
                }

            }
        }
    }

}
