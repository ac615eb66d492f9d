/*
 * Shows the order number as a QR code for picking up goods on site, under a transparent title bar
 * with a light back icon. init reads the orderNo extra and draws a 180 dp square code with the app
 * logo inside. The lookDetail button opens the order detail screen using the orderId extra.
 */
package link.swell.android.product.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import kotlinx.android.synthetic.main.activity_onsite_qrcode.*

import link.swell.android.R
import link.swell.android.base.BaseActivity
import link.swell.android.utils.DisplayUtil
import link.swell.android.utils.QRcordTools

class OnSiteQRCodeActivity : BaseActivity() {

    override fun init() {
        titleBar.setBackGroundColor(R.color.transparent)
        titleBar.setTitleText("现场取货")
        titleBar.setTitleTextColor(R.color.white)
        titleBar.setBackImage(R.mipmap.icon_back_light)
        // start accepts a null orderNo; QRcordTools then makes no image.
        mOrderNo = intent.getStringExtra("orderNo")
        val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo_40)
        // Both sides are converted from dp to pixels so the code keeps the same physical size
        // across screen densities.
        qrCode.setImageBitmap(QRcordTools.createQRImage(mOrderNo, DisplayUtil.dip2px(mContext, 180f), DisplayUtil.dip2px(mContext, 180f), logo))
    }

    override fun getLayoutId(): Int = R.layout.activity_onsite_qrcode
    override fun initStatusBar() {
        // The status bar color is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.color_555555)
        }
    }

    override fun registerEvents() {
        super.registerEvents()
        titleBar.setBackClickListener { onBackPressed() }
        lookDetail.setOnClickListener {
            BuyOrderDetailActivity.start(mContext, intent.getLongExtra("orderId", 0))
            // Finishing here means that going back from the detail screen does not return to the
            // QR code.
            finish()
        }
    }

    private var mOrderNo: String? = null

    companion object {
        fun start(context: Context, orderNo: String?, orderId: Long) {
            context.startActivity(Intent(context, OnSiteQRCodeActivity::class.java)
                    .putExtra("orderNo", orderNo)
                    .putExtra("orderId", orderId))
        }
    }
}
