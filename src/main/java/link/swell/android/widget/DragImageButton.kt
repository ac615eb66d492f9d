/*
 * Moves the button's x and y with the finger, clamped to the parent's bounds, while a touch that
 * stays within the system touch slop acts as a click. ACTION_DOWN records the raw finger position
 * and the view's position. Each move measures the raw distance from there, and once it passes the
 * slop the touch stays a drag for the rest of the gesture and loses its pressed state. ACTION_UP
 * clicks only when no drag began.
 */
package link.swell.android.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageButton
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * A floating image button the user can drag around inside its parent. A touch that moves less
 * than the touch slop is a plain click.
 */
class DragImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downRawX = 0f
    private var downRawY = 0f
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downRawX = event.rawX
                downRawY = event.rawY
                downX = x
                downY = y
                dragging = false
                isPressed = true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                // Raw screen coordinates are used because the view itself moves under the finger.
                // For example, with a slop of 8, dx 6 and dy 6 give about 8.5 and start a drag.
                if (!dragging && Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop) {
                    dragging = true
                    isPressed = false
                }
                if (dragging) {
                    // Kept inside the parent.
                    val parentView = parent as? View
                    // With no parent, or a parent smaller than the button, the limit is 0 and the
                    // button is pinned at the top-left.
                    val maxX = ((parentView?.width ?: 0) - width).toFloat().coerceAtLeast(0f)
                    val maxY = ((parentView?.height ?: 0) - height).toFloat().coerceAtLeast(0f)
                    x = (downX + dx).coerceIn(0f, maxX)
                    y = (downY + dy).coerceIn(0f, maxY)
                }
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                if (!dragging) {
                    performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        return true
    }
}
