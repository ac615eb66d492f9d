package link.swell.android.widget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A divider of height pixels in color between the rows of a vertical list, inset by margin
 * pixels on the left and right.
 */
class SpacesItemDecoration(
    private val margin: Int,
    private val height: Int,
    color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // NO_POSITION (-1) and the last row get no space.
        val position = parent.getChildAdapterPosition(view)
        // No divider after the last row.
        if (position >= 0 && position < state.itemCount - 1) {
            outRect.bottom = height
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = (parent.paddingLeft + margin).toFloat()
        // The divider spans the list's padded width less margin on each side.
        val right = (parent.width - parent.paddingRight - margin).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // The same rule as getItemOffsets, so a divider is drawn only where space was kept for
            // it.
            if (position < 0 || position >= state.itemCount - 1) continue
            // Starts below the child's bottom margin and fills the height kept under it.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left, top.toFloat(), right, (top + height).toFloat(), paint)
        }
    }
}
