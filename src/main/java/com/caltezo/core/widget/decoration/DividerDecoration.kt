/*
 * Reserves space under list rows and paints the divider into it: getItemOffsets and onDraw both
 * ask hasDivider with the row's adapter position and the adapter's item count, so the gap and the
 * drawn line always cover the same rows.
 */
package com.caltezo.core.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws the divider drawable, at its own height, below each row of a vertical list; with hasHead
 * the first row (a header) gets none, and the last row gets one only with hasLastItem.
 */
open class DividerDecoration(private val divider: Drawable,
                             private val hasHead: Boolean,
                             private val hasLastItem: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * Example with 5 items and hasLastItem false: positions 0 to 3 get a divider and 4 does not,
     * and hasHead also drops position 0; a view with no adapter position, such as one being
     * removed, gets none.
     */
    private fun hasDivider(position: Int, count: Int): Boolean {
        if (position == RecyclerView.NO_POSITION) return false
        if (hasHead && position == 0) return false
        return hasLastItem || position < count - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        if (hasDivider(parent.getChildAdapterPosition(view), count)) {
            // Only the bottom edge gets the drawable's own height, which is exactly the band
            // onDraw paints into.
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasDivider(parent.getChildAdapterPosition(child), count)) continue
            // The bottom margin and the rounded translation keep the line under the row while
            // items animate; for example, bottom 200, margin 8 and translationY 2.4 give top 210.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + Math.round(child.translationY)
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }
}
