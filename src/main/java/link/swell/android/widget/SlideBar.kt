/*
 * Divides its height into 27 equal slots, "#" then A to Z, draws each letter centred in its slot,
 * and maps a touch's y to a slot. selectedIndex is -1 when nothing is touched; it is both the slot
 * highlighted in onDraw and the last letter reported. onSelect fires only when the touched slot
 * changes. Up or cancel clears the highlight and reports the last letter through onMoveUp, or null
 * if no slot was selected.
 */
package link.swell.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import link.swell.android.R

/**
 * A vertical index of "#" and A to Z beside a list. Touching or sliding over a letter reports it
 * to the listener; lifting the finger reports the last letter once more through onMoveUp.
 */
class SlideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnSelectListener {
        fun onSelect(letter: String?)
        fun onMoveUp(letter: String?)
    }

    private val letters = arrayOf("#") + ('A'..'Z').map { it.toString() }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }
    private val normalColor = resources.getColor(R.color.color_666666)
    private val selectedColor = resources.getColor(R.color.color_CC8F58)
    private var selectedIndex = -1
    private var listener: OnSelectListener? = null

    fun setOnSelectListener(listener: OnSelectListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / letters.size
        // The text size is 80% of the smaller of slot height and view width, so each letter fits
        // its slot in both directions.
        paint.textSize = Math.min(itemHeight * 0.8f, width * 0.8f)
        for (i in letters.indices) {
            paint.color = if (i == selectedIndex) selectedColor else normalColor
            // Baseline so the letter sits in the middle of its slot.
            val baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(letters[i], width / 2f, baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A y above or below the view is clamped to the first or last slot. For example, with a
        // height of 540, y 45 gives 45 / 540 * 27 = 2.25, which is slot 2, "B".
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (index != selectedIndex) {
                    selectedIndex = index
                    listener?.onSelect(letters[index])
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val letter = if (selectedIndex >= 0) letters[selectedIndex] else null
                selectedIndex = -1
                invalidate()
                listener?.onMoveUp(letter)
            }
        }
        return true
    }
}
