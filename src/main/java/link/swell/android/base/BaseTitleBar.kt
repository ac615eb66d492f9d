package link.swell.android.base

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import link.swell.android.R

/**
 * Title bar placed as `titleBar` in the layouts: a status-bar spacer above a row with back, left
 * text, title, right text and share. A layout may give these views inline (with the same ids);
 * when it gives none, view_base_title_bar is inflated. Left, right and share show once set.
 */
class BaseTitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var statusBar: View? = null
    private var titleBack: ImageView? = null
    private var titleLeft: TextView? = null
    private var titleText: TextView? = null
    private var titleRight: TextView? = null
    private var titleShare: ImageView? = null

    init {
        // Vertical, so the status-bar spacer stacks above the title row.
        orientation = VERTICAL
        // A background given in XML is kept; only a bar without one is made white.
        if (background == null) setBackgroundResource(R.color.white)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The default layout is inflated only when the XML gave no children; otherwise the inline
        // views are used as they are.
        if (childCount == 0) View.inflate(context, R.layout.view_base_title_bar, this)
        // Looked up by id in either case. A view the layout leaves out stays null, and the setters
        // that use it do nothing.
        statusBar = findViewById(R.id.title_status_bar)
        titleBack = findViewById(R.id.title_back)
        titleLeft = findViewById(R.id.title_left)
        titleText = findViewById(R.id.title_text)
        titleRight = findViewById(R.id.title_right)
        titleShare = findViewById(R.id.title_share)
    }

    /**
     * The spacer under the system status bar; its height is 0 until a screen sets it.
     */
    fun getStatusBar(): View? = statusBar

    fun setTitleText(text: String?) {
        titleText?.text = text
    }

    fun setTitleTextColor(@ColorRes color: Int) {
        // color is a resource id, not an ARGB value; an id that is not a colour throws
        // Resources.NotFoundException.
        titleText?.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Takes a colour resource id; 0 clears the background, leaving it transparent.
     */
    fun setBackGroundColor(color: Int) {
        setBackgroundResource(color)
    }

    fun setBackImage(@DrawableRes resId: Int) {
        titleBack?.setImageResource(resId)
    }

    /**
     * Also the share's listener, for screens that tell the two apart by id; setShareClickListener
     * replaces it.
     */
    fun setBackClickListener(listener: View.OnClickListener) {
        titleBack?.setOnClickListener(listener)
        titleShare?.setOnClickListener(listener)
    }

    /**
     * Shows the left text in place of the back image.
     */
    fun setLeftText(text: String?) {
        titleLeft?.text = text
        // The back image becomes GONE rather than INVISIBLE, so the left text takes its space.
        titleLeft?.visibility = View.VISIBLE
        titleBack?.visibility = View.GONE
    }

    fun setLeftClickListener(listener: View.OnClickListener) {
        titleLeft?.setOnClickListener(listener)
    }

    fun setRightText(text: String?) {
        titleRight?.text = text
        // Shown on the first set; nothing in this class hides it again.
        titleRight?.visibility = View.VISIBLE
    }

    fun setRightTextColor(@ColorRes color: Int) {
        titleRight?.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setRightClickListener(listener: View.OnClickListener) {
        titleRight?.setOnClickListener(listener)
    }

    fun setShareImage(@DrawableRes resId: Int) {
        titleShare?.setImageResource(resId)
        titleShare?.visibility = View.VISIBLE
    }

    fun setShareClickListener(listener: View.OnClickListener) {
        // Replaces the listener that setBackClickListener put on share, so call this after that
        // method or it is overwritten.
        titleShare?.setOnClickListener(listener)
    }
}
