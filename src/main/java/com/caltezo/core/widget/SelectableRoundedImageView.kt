/*
 * Clips each draw of the image to a rounded rectangle the size of the view, with 4 dp corners.
 */
package com.caltezo.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

/**
 * Image view with rounded corners, as the chat avatars are drawn.
 */
class SelectableRoundedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatImageView(context, attrs) {

    private val clip = Path()
    private val bounds = RectF()
    /**
     * Corner radius in pixels: at density 3 it is 12 px.
     */
    private val radius = 4 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW)
        // save and restore confine the clip to the image's own drawing.
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}
