/*
 * Adds a divider below list rows: getItemOffsets reserves space under each row, and onDraw paints
 * a rectangle into that space. Both use hasLine, so space and drawing always match.
 */
package hzy.app.networklibrary.view.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v7.widget.RecyclerView
import android.view.View

/** Divider line under each row of a vertical list, inset left and right, made by [Builder]. */
class LinearItemDecoration private constructor(
    private val span: Int, private val leftPadding: Int, private val rightPadding: Int,
    private val showLastLine: Boolean, color: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    /**
     * Views without an adapter position, such as rows being removed, get no line. With
     * showLastLine off, the last item also gets none; for example, with 5 items, position 4 has no
     * line.
     */
    private fun hasLine(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        return position != RecyclerView.NO_POSITION && (showLastLine || position < count - 1)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The reserved space is exactly span pixels, so the line never overlaps the next row.
        outRect.set(0, 0, 0, if (hasLine(view, parent)) span else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The line is inset from the list's padding by the builder's left and right paddings.
        val left = parent.paddingLeft + leftPadding
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            // The line starts below the child's bottom margin, inside the space reserved by
            // getItemOffsets.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + span).toFloat(), paint)
        }
    }

    /**
     * Defaults are a 1-pixel light grey line with no inset, shown under the last row too.
     */
    class Builder(private val context: Context) {
        private var span = 1
        private var leftPadding = 0
        private var rightPadding = 0
        private var showLastLine = true
        private var color = 0xFFE1E1E1.toInt()

        /**
         * Clamped to at least 1 pixel, so a dimension that rounds to 0 still draws a line.
         */
        fun setSpan(@DimenRes res: Int) = apply { span = maxOf(1, context.resources.getDimensionPixelSize(res)) }
        fun setLeftPadding(@DimenRes res: Int) = apply { leftPadding = context.resources.getDimensionPixelSize(res) }
        fun setRightPadding(@DimenRes res: Int) = apply { rightPadding = context.resources.getDimensionPixelSize(res) }
        fun setShowLastLine(show: Boolean) = apply { showLastLine = show }
        @Suppress("DEPRECATION")
        fun setColorResource(@ColorRes res: Int) = apply { color = context.resources.getColor(res) }
        /**
         * The values are read at build time; changing the builder afterwards does not affect a
         * decoration that was already built.
         */
        fun build() = LinearItemDecoration(span, leftPadding, rightPadding, showLastLine, color)
    }
}
