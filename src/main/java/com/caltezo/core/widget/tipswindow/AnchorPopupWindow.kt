package com.caltezo.core.widget.tipswindow

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Popup placed beside an anchor view: above or below it, aligned to its left edge, centre or
 * right edge, and kept inside the screen's width.
 */
open class AnchorPopupWindow(contentView: View) :
        PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    enum class VerticalPosition { ABOVE, BELOW }

    enum class HorizontalPosition { ALIGN_LEFT, CENTER, ALIGN_RIGHT }

    init {
        setBackgroundDrawable(ColorDrawable(0))
    }

    /**
     * Shows the window beside anchor, moved by offsetX and offsetY. margin is the room kept to the
     * screen's left and right edges, and between the window and the anchor (top when below it,
     * bottom when above it).
     */
    fun showAtAnchor(anchor: View, vertical: VerticalPosition, horizontal: HorizontalPosition,
                     margin: Rect, offsetX: Int, offsetY: Int) {
        val screenWidth = anchor.resources.displayMetrics.widthPixels
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - margin.left - margin.right, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val width = contentView.measuredWidth
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val x = when (horizontal) {
            HorizontalPosition.ALIGN_LEFT -> location[0]
            HorizontalPosition.CENTER -> location[0] + (anchor.width - width) / 2
            HorizontalPosition.ALIGN_RIGHT -> location[0] + anchor.width - width
        } + offsetX
        val placedX = x.coerceIn(margin.left, maxOf(margin.left, screenWidth - margin.right - width))
        val y = when (vertical) {
            VerticalPosition.ABOVE -> location[1] - contentView.measuredHeight - margin.bottom
            VerticalPosition.BELOW -> location[1] + anchor.height + margin.top
        } + offsetY
        onPlaced(location[0] + anchor.width / 2 - placedX)
        showAtLocation(anchor, Gravity.NO_GRAVITY, placedX, y)
    }

    /**
     * Called before showing with the anchor's centre, measured from the window's left edge.
     */
    protected open fun onPlaced(anchorCenterX: Int) {}
}
