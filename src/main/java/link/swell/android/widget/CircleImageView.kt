/*
 * Draws the image clipped to a circle centred in the view, with a diameter equal to the shorter
 * side, then strokes a ring around it. The ring's paint starts transparent, so no border shows
 * until setBorderColor runs, and its stroke is one density unit wide.
 */
package link.swell.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * An image view that shows its picture cut to a circle, with a thin border ring.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.TRANSPARENT
        strokeWidth = resources.displayMetrics.density
    }

    /** Colour of the border ring; transparent until set. */
    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = Math.min(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
        // The radius is pulled in by half the stroke so the ring's outer edge meets the circle's
        // edge. For example, at density 2 a 100 px view gives a radius of 50 - 1 = 49.
        canvas.drawCircle(cx, cy, radius - borderPaint.strokeWidth / 2, borderPaint)
    }
}
