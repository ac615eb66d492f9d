/*
 * Opens a bottom popup with a grid of social platforms and shares a web link, with a title, a
 * description and a thumbnail, to the picked one through the Umeng share SDK. The companion object
 * keeps two platform lists that are filled on first use and shared by every instance; the popup
 * uses the five-entry list. The String overload builds the thumbnail and passes it to the UMImage
 * overload. That overload inflates the popup, dims the window and routes taps to sharePlatform,
 * whose callbacks close the popup through hidePlatformPop. sharePop is per instance, so each
 * helper can close only the popup it last opened.
 */
package link.swell.android.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import link.swell.android.R
import link.swell.android.bean.SharePlatform
import link.swell.android.main.adpater.SharePlatformAdapter

open class ShareHelper {

    companion object {
        /**
         * Filled once and then reused. The labels come from the context passed on the first call,
         * and later calls return the same list unchanged.
         */
        private var platformList: MutableList<SharePlatform> = mutableListOf()
        /**
         * Same five platforms as platformList, with an extra first entry that has no SHARE_MEDIA.
         */
        private var platformListPlus: MutableList<SharePlatform> = mutableListOf()
        fun getPlatformList(context: Context): List<SharePlatform> {

            val resources = context.resources
            // An empty list is the only sign that it hasn't been filled yet.
            if (platformList.isEmpty()) {

                platformList.add(SharePlatform(R.mipmap.wx, resources.getString(R.string.wechat), SHARE_MEDIA.WEIXIN))
                platformList.add(SharePlatform(R.mipmap.pyq, resources.getString(R.string.moments), SHARE_MEDIA.WEIXIN_CIRCLE))
                platformList.add(SharePlatform(R.mipmap.qq, resources.getString(R.string.qq), SHARE_MEDIA.QQ))
                platformList.add(SharePlatform(R.mipmap.kj, resources.getString(R.string.qzone), SHARE_MEDIA.QZONE))
                platformList.add(SharePlatform(R.mipmap.wb, resources.getString(R.string.sina), SHARE_MEDIA.SINA))
            }
            return platformList
        }

        fun getPlatformListPlus(context: Context): List<SharePlatform> {

            val resources = context.resources
            if (platformListPlus.isEmpty()) {
                platformListPlus.add(SharePlatform(R.mipmap.tuwen, resources.getString(R.string.graphic), null))
                platformListPlus.add(SharePlatform(R.mipmap.wx, resources.getString(R.string.wechat), SHARE_MEDIA.WEIXIN))
                platformListPlus.add(SharePlatform(R.mipmap.pyq, resources.getString(R.string.moments), SHARE_MEDIA.WEIXIN_CIRCLE))
                platformListPlus.add(SharePlatform(R.mipmap.qq, resources.getString(R.string.qq), SHARE_MEDIA.QQ))
                platformListPlus.add(SharePlatform(R.mipmap.kj, resources.getString(R.string.qzone), SHARE_MEDIA.QZONE))
                platformListPlus.add(SharePlatform(R.mipmap.wb, resources.getString(R.string.sina), SHARE_MEDIA.SINA))
            }
            return platformListPlus
        }

    }

    /**
     * Replaced on each showSharePop call; cancel, hidePlatformPop and the dismiss listener all act
     * on the current value.
     */
    private var sharePop: PopupWindow? = null

    fun showSharePop(act: Activity?, shareUrl: String, title: String?, description: String, imageUrl: String?) {
        // A null or empty URL falls back to the bundled launcher icon as the thumbnail.
        val image = if (!imageUrl.isNullOrEmpty()) {
            UMImage(act, imageUrl)
        } else {
            UMImage(act, R.mipmap.launcher)
        }

        showSharePop(act, shareUrl, title, description, image)

    }

    fun showSharePop(act: Activity?, shareUrl: String, title: String?, description: String, umImage: UMImage) {
        // act must be non-null despite its nullable type, because casting null to Context throws
        // here.
        val context = act as Context
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_share_platform, null, false)

        // The final true makes the popup focusable, so it takes touches and back presses away from
        // the activity.
        sharePop = PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val platformRecyclerView = inflate.findViewById<RecyclerView>(R.id.recyclerView_platform)

        val shareList = getPlatformList(context)
        val shareAdapter = SharePlatformAdapter(shareList)

        // Five columns for the five platforms puts them all in one row.
        platformRecyclerView.layoutManager = GridLayoutManager(context, 5)
        platformRecyclerView.adapter = shareAdapter

        // Looks up the tapped entry in the adapter's data by position and shares the same link,
        // title, description and thumbnail.
        shareAdapter.setOnItemClickListener { adapter, view, position -> sharePlatform(shareAdapter.data[position], act, shareUrl, title, description, umImage) }

        // Dismissing also fires the dismiss listener set below, which restores the window alpha.
        inflate.findViewById<TextView>(link.swell.mars.R.id.cancel).setOnClickListener {
            sharePop?.dismiss()
        }

        sharePop?.let {
            sharePop!!.animationStyle = R.style.AnimationPop_bottom
            // A transparent background drawable gives the popup no visible frame of its own.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.isFocusable = true
            // With clipping off, the popup may extend past the screen edges.
            it.isClippingEnabled = false
            // Dims the activity to half while the popup is up; the dismiss listener restores full
            // opacity, so cancel, an outside tap or a share callback all undim.
            DisplayUtil.setBackgroundAlpha(act, 0.5f)
            it.setOnDismissListener {
                DisplayUtil.setBackgroundAlpha(act, 1f)
            }
            // Anchored to the decor view at bottom centre with no offset, so it sits along the
            // bottom edge.
            it.showAtLocation(act?.window?.decorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        }
    }


    private fun sharePlatform(platform: SharePlatform, act: Activity?, shareUrl: String, title: String?, description: String, umImage: UMImage) {

        // The shared item is a web link card; title, thumbnail and description go into the card
        // itself.
        val web = UMWeb(shareUrl)
        web.title = title//标题
        web.setThumb(umImage)  //缩略图
        web.description = description//描述

        ShareAction(act)
                .setPlatform(platform.platformName)
                .withMedia(web)
                .setCallback(object : UMShareListener {
                    override fun onStart(p0: SHARE_MEDIA?) {
                        LogUtil.d("Lee", "onStart---${p0?.name}")
                    }

                    override fun onResult(p0: SHARE_MEDIA?) {
                        LogUtil.d("Lee", "onResult---${p0?.name}")
                        // A toast is shown only for QQ, Qzone and Sina; WeChat and Moments close
                        // silently. A null p0 matches none of them.
                        if (TextUtils.equals(p0?.name, SHARE_MEDIA.QQ.name) ||
                                TextUtils.equals(p0?.name, SHARE_MEDIA.QZONE.name) ||
                                TextUtils.equals(p0?.name, SHARE_MEDIA.SINA.name)) {

                            Toast.makeText(act, "分享成功", Toast.LENGTH_SHORT).show()
                        }
                        // Every callback except onStart closes the popup, so success, cancel and
                        // error all end the same way.
                        hidePlatformPop()
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                        LogUtil.d("Lee", "onCancel---${p0?.name}")
                        hidePlatformPop()
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                        LogUtil.d("Lee", "onError---${p0?.name}")
                        hidePlatformPop()
                    }
                })
                .share()
    }

    private fun hidePlatformPop() {
        // Checks for null and isShowing first, so calling this with no popup, or after the popup
        // is already dismissed, does nothing.
        if (null != sharePop && sharePop!!.isShowing) {
            sharePop?.dismiss()
        }
    }
}
