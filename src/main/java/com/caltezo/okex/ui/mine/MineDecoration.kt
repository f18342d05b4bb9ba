/*
 * Reserves divider space in getItemOffsets and paints the divider in onDraw. Both ask isLast and
 * skip the final adapter item. The drawable starts as the theme's listDivider until setDrawable
 * replaces it. One field feeds both the reserved space and the painted bounds, so the two stay in
 * step.
 */
package com.caltezo.okex.ui.mine

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Divider of the user-centre lists (settings, security, community rows): like
 * [DividerItemDecoration], but it draws a divider only between two rows, none after the last one.
 */
class MineDecoration(context: Context, private val orientation: Int) : DividerItemDecoration(context, orientation) {

    /**
     * The typed array is recycled right after the drawable is read. A theme without listDivider
     * leaves divider null, and then neither spacing nor drawing happens.
     */
    private var divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).let {
        val drawable = it.getDrawable(0)
        it.recycle()
        drawable
    }

    override fun setDrawable(drawable: Drawable) {
        // The superclass keeps its own copy of the drawable, but the overrides below read only
        // divider, so it is updated here too.
        super.setDrawable(drawable)
        divider = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider
        if (drawable == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable.intrinsicWidth, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        if (parent.layoutManager == null) return
        val bounds = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            parent.getDecoratedBoundsWithMargins(child, bounds)
            if (orientation == VERTICAL) {
                // The divider is painted in the space getItemOffsets reserved at the bottom of the
                // decorated bounds. It shifts with translationY, so it follows the row during item
                // animations.
                val bottom = bounds.bottom + Math.round(child.translationY)
                drawable.setBounds(parent.paddingLeft, bottom - drawable.intrinsicHeight, parent.width - parent.paddingRight, bottom)
            } else {
                val right = bounds.right + Math.round(child.translationX)
                drawable.setBounds(right - drawable.intrinsicWidth, parent.paddingTop, right, parent.height - parent.paddingBottom)
            }
            drawable.draw(canvas)
        }
    }

    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION covers views that are being removed or not yet bound. With itemCount 5,
        // position 4 is last and gets no divider, and positions 0 to 3 each get one.
        return position == RecyclerView.NO_POSITION || position >= state.itemCount - 1
    }
}
