package link.swell.android.module.glide

import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.io.File

import link.swell.android.utils.DisplayUtil

/**
 * Image loading through Glide. Without a context nothing is loaded; a null url or file leaves the
 * placeholder (or an empty image).
 */
object GlideLoader {

    @JvmStatic
    fun Load(context: Context?, url: String?, imageView: ImageView) {
        // A null context returns before Glide.with, so the view keeps what it showed.
        if (context == null) return
        Glide.with(context).load(url).into(imageView)
    }

    @JvmStatic
    fun Load(context: Context?, file: File?, imageView: ImageView) {
        if (context == null) return
        Glide.with(context).load(file).into(imageView)
    }

    /**
     * Shows the placeholder while loading and when the load fails.
     */
    @JvmStatic
    fun Load(context: Context?, url: String?, imageView: ImageView, @DrawableRes placeholder: Int) {
        Load(context, url, imageView, RequestOptions().placeholder(placeholder).error(placeholder))
    }

    @JvmStatic
    fun Load(context: Context?, url: String?, imageView: ImageView, options: RequestOptions) {
        if (context == null) return
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    /**
     * Centre-cropped, with corners rounded by radius dp.
     */
    @JvmStatic
    fun LoadWithLeftRightCircleCrop(context: Context?, url: String?, imageView: ImageView, radius: Int) {
        if (context == null) return
        // CenterCrop runs before RoundedCorners so the corners are cut on the cropped image;
        // radius 4 dp at density 3 gives 12 px.
        val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(DisplayUtil.dip2px(context, radius.toFloat())))
        Glide.with(context).load(url).apply(options).into(imageView)
    }
}
