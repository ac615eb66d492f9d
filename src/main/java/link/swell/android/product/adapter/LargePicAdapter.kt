/*
 * Shows full-size pictures from a list of URLs in SubsamplingScaleImageViews. Glide downloads each
 * URL to a file, and the file's path is then given to the view. When the download for the last row
 * finishes, a registered NotifyDataListener is told, so its owner can react once the final picture
 * is ready.
 */
package link.swell.android.product.adapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

import java.io.File

import link.swell.android.R
import link.swell.android.utils.LogUtil

class LargePicAdapter(data:MutableList<String>):BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_pic_large,data){
    /**
     * Stays null until setNotifyDataListener is called, and until then a finished last download is
     * ignored.
     */
    private var notifyDataListener:NotifyDataListener?=null
    override fun convert(helper: BaseViewHolder, item: String) {

        val scaleImageView =helper.getView<SubsamplingScaleImageView>(R.id.scaleImageView)
        // The listener returns true, so each touch is consumed here before the view's own handling
        // sees it.
        scaleImageView.setOnTouchListener { view, event -> true }

        Glide.with(mContext).load(item).downloadOnly(object :SimpleTarget<File>(){
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                LogUtil.d("Lee","absolutePath==${resource.absolutePath}")
                //显示图片资源
                scaleImageView.setImage(ImageSource.uri(resource.absolutePath))

                // Position 0 is excluded, so a one-item list never notifies. With three items,
                // only the row at position 2 notifies, and only after its file arrives.
                if(helper.layoutPosition>0){
                    if(helper.layoutPosition==mData.size-1){
                        notifyDataListener?.notifyData()
                    }
                }
            }

        })
    }


    fun setNotifyDataListener(listener: NotifyDataListener){
        this.notifyDataListener =listener
    }

    interface NotifyDataListener{
        fun notifyData()
    }
}
