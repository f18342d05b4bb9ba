/*
 * Draws nine circles in a square grid sized to the view's shorter side. Each circle whose index, 0
 * to 8 counted row by row, appears as a digit in the password string is filled. Only which dots
 * are used shows, not the order they were drawn in.
 */
package com.caltezo.okex.wiget.patternlockview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A small 3 by 3 preview of a gesture password: the dots it uses are filled.
 */
class GesturePasswordDisplay @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private var password: String = ""

    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#C6CCD6")
        style = Paint.Style.STROKE
    }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3075EE") }

    /**
     * The password as PatternHelper writes it; null or "" shows no dot filled.
     */
    fun setGesturePassword(password: String?) {
        this.password = password ?: ""
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // In a 90 px view each cell is 30, the radius 7.5 and the ring width about 1.9, and dot 4
        // sits at (45, 45).
        val cell = Math.min(width, height) / 3f
        val radius = cell / 4
        emptyPaint.strokeWidth = radius / 4
        for (index in 0 until 9) {
            val x = cell * (index % 3) + cell / 2
            val y = cell * (index / 3) + cell / 2
            // Each index is a single digit, so contains tests one dot; for "0124" the whole top
            // row and the centre are filled.
            canvas.drawCircle(x, y, radius, if (password.contains(index.toString())) filledPaint else emptyPaint)
        }
    }
}
