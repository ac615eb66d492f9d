/*
 * Subclasses the standard GSY video player to supply its own layout and its own play and pause
 * icons on the start button, while playback stays with the base class.
 */
package link.swell.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView

import link.swell.android.R

class NormalGSYVideoPlayer : StandardGSYVideoPlayer {

  constructor(context: Context) : super(context)

  constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  /**
   * Picks the start button icon from mCurrentState: pause while playing, no image on error
   * (resource id 0 clears it), and play in every other state. A start button that is not an
   * ImageView is left untouched.
   */
  override fun updateStartImage() {
    if (mStartButton is ImageView) {
      val imageView = mStartButton as ImageView
      when (mCurrentState) {
        GSYVideoView.CURRENT_STATE_PLAYING -> {
          imageView.setImageResource(R.mipmap.ic_pause)
        }
        GSYVideoView.CURRENT_STATE_ERROR -> {
          imageView.setImageResource(0)
        }
        else -> {
          imageView.setImageResource(R.mipmap.ic_play)
        }
      }
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.layout_video_player
  }

}
