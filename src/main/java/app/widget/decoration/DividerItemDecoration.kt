/*
 * getItemOffsets reserves height px above or below each row and onDraw paints a rectangle exactly
 * into that reserved gap; both decide through the same hasTop and hasBottom tests, so space and
 * painting stay in step.
 */
package app.widget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Dividers of [height] px in [color] between the rows of a vertical list, inset by [paddingLeft]
 * and [paddingRight] px from the list's padded edges. By default one is also drawn above the
 * first row and below the last; setShowFirstDivider / setShowLastDivider turn those off.
 */
class DividerItemDecoration(
    color: Int,
    private val height: Int,
    private val paddingLeft: Int = 0,
    private val paddingRight: Int = 0
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    private var drawFirst = true
    private var drawLast = true

    fun setShowFirstDivider(draw: Boolean) {
        drawFirst = draw
    }

    fun setShowLastDivider(draw: Boolean) {
        drawLast = draw
    }

    // The other names callers give the same two switches.
    fun setDrawFirst(draw: Boolean) = setShowFirstDivider(draw)

    fun setDrawLast(draw: Boolean) = setShowLastDivider(draw)

    fun setDrawTop(draw: Boolean) = setShowFirstDivider(draw)

    fun setDrawBottom(draw: Boolean) = setShowLastDivider(draw)

    fun setShowEdges(draw: Boolean) {
        setShowFirstDivider(draw)
        setShowLastDivider(draw)
    }

    /**
     * Only adapter position 0 can get a top divider.
     */
    private fun hasTop(position: Int) = position == 0 && drawFirst

    /**
     * Every row but the last gets a bottom divider; the last gets one only when drawLast is set.
     * With 3 rows and drawLast false, positions 0 and 1 get one and position 2 does not.
     */
    private fun hasBottom(position: Int, count: Int) = position < count - 1 || drawLast

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or not yet bound report NO_POSITION; they reserve no space and
        // onDraw skips them.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(
            0,
            if (hasTop(position)) height else 0,
            0,
            if (hasBottom(position, state.itemCount)) height else 0
        )
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The horizontal span is the list's padded width less the extra insets, the same for every
        // divider.
        val left = (parent.paddingLeft + paddingLeft).toFloat()
        val right = (parent.width - parent.paddingRight - paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (hasTop(position)) {
                // The top divider sits directly above the child's top margin and is height px
                // tall.
                val bottom = child.top - params.topMargin
                c.drawRect(left, (bottom - height).toFloat(), right, bottom.toFloat(), paint)
            }
            if (hasBottom(position, state.itemCount)) {
                // The bottom divider starts below the child's bottom margin and extends height px
                // down.
                val top = child.bottom + params.bottomMargin
                c.drawRect(left, top.toFloat(), right, (top + height).toFloat(), paint)
            }
        }
    }
}
