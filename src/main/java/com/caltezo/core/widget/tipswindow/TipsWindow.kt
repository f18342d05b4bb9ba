/*
 * Shows text in a popup whose background is a drawn bubble, a rounded body with a triangular arrow
 * on the side facing the anchor. create converts the dp sizes and pads the text on the arrow side
 * by the arrow height so the text clears the arrow. It takes the tip colours when 0 is given. show
 * sets the corner radius and colour, then AnchorPopupWindow places the window and calls onPlaced,
 * which slides the arrow under the anchor's centre before the window appears.
 */
package com.caltezo.core.widget.tipswindow

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.caltezo.core.R

/**
 * A tip in a bubble whose arrow points at the anchor view.
 */
class TipsWindow private constructor(
        context: Context,
        private val anchor: View,
        private val vertical: VerticalPosition,
        private val horizontal: HorizontalPosition,
        private val backgroundColor: Int,
        private val arrowWidth: Int,
        private val arrowHeight: Int,
        private val margin: Rect,
        private val offset: IntArray,
        private val textView: TextView) : AnchorPopupWindow(textView) {

    private val bubble = BubbleDrawable()

    init {
        textView.background = bubble
    }

    /**
     * Shows the tip with cornerRadius (px) on its bubble and the bubble's opacity alpha (0 to 1).
     */
    fun show(cornerRadius: Int, alpha: Float) {
        bubble.radius = cornerRadius.toFloat()
        bubble.paint.color = backgroundColor
        // Setting the colour resets the paint's alpha to the colour's own alpha, which is then
        // scaled. An opaque colour with alpha 0.5 gives 127.
        bubble.paint.alpha = (bubble.paint.alpha * alpha.coerceIn(0f, 1f)).toInt()
        showAtAnchor(anchor, vertical, horizontal, margin, offset[0], offset[1])
    }

    override fun onPlaced(anchorCenterX: Int) {
        // Keeps the arrow clear of the rounded corners. Radius 8 and arrow width 20 give a limit
        // of 18, so on a 100 px bubble arrowX stays within 18 to 82. maxOf keeps the range valid
        // on a narrow bubble, where coerceIn would otherwise throw.
        val limit = bubble.radius + arrowWidth / 2f
        bubble.arrowX = anchorCenterX.toFloat().coerceIn(limit, maxOf(limit, contentView.measuredWidth - limit))
    }

    private inner class BubbleDrawable : Drawable() {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        var radius = 0f
        var arrowX = 0f
        private val path = Path()

        override fun draw(canvas: Canvas) {
            // Below the anchor the arrow sits on top and points up, and above it the arrow sits at
            // the bottom.
            val up = vertical == VerticalPosition.BELOW
            val b = bounds
            // The body leaves an arrowHeight strip on the arrow side, and the triangle fills that
            // strip.
            val body = RectF(b.left.toFloat(), b.top + if (up) arrowHeight.toFloat() else 0f,
                    b.right.toFloat(), b.bottom - if (up) 0f else arrowHeight.toFloat())
            canvas.drawRoundRect(body, radius, radius, paint)
            path.reset()
            val base = if (up) body.top else body.bottom
            path.moveTo(arrowX - arrowWidth / 2f, base)
            path.lineTo(arrowX, if (up) b.top.toFloat() else b.bottom.toFloat())
            path.lineTo(arrowX + arrowWidth / 2f, base)
            path.close()
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }

    companion object {

        /**
         * textColor and backgroundColor are colours, 0 for the tips' own; arrowWidthDp and
         * arrowHeightDp size the arrow; margin is kept to the screen's edges and the anchor (see
         * showAtAnchor); padding surrounds the text; offset moves the tip by x and y. With
         * cancelOnTouchOutside the tip closes on a touch outside it; a touch on it always does.
         */
        @JvmStatic
        @JvmOverloads
        fun create(context: Context, anchor: View, text: CharSequence, vertical: VerticalPosition,
                   cancelOnTouchOutside: Boolean, textColor: Int, backgroundColor: Int,
                   arrowWidthDp: Int, arrowHeightDp: Int, margin: Rect, padding: Rect, offset: IntArray,
                   horizontal: HorizontalPosition = HorizontalPosition.CENTER): TipsWindow {
            val density = context.resources.displayMetrics.density
            val arrowHeight = (arrowHeightDp * density).toInt()
            val textView = TextView(context)
            textView.text = text
            textView.setTextColor(if (textColor != 0) textColor else context.resources.getColor(R.color.core2_tips_text))
            // Adds the arrow height to the padding on the arrow side, so the text stays inside the
            // body.
            textView.setPadding(padding.left, padding.top + if (vertical == VerticalPosition.BELOW) arrowHeight else 0,
                    padding.right, padding.bottom + if (vertical == VerticalPosition.ABOVE) arrowHeight else 0)
            val window = TipsWindow(context, anchor, vertical, horizontal,
                    if (backgroundColor != 0) backgroundColor else context.resources.getColor(R.color.core2_tips_background),
                    (arrowWidthDp * density).toInt(), arrowHeight, margin, offset, textView)
            window.isOutsideTouchable = cancelOnTouchOutside
            // A tap on the tip dismisses it, whatever cancelOnTouchOutside says.
            textView.setOnClickListener { window.dismiss() }
            return window
        }
    }
}
