/*
 * Draws a 3 by 3 grid of dots in a square view and turns one touch stroke into an ordered list of
 * dots. Each touch updates the last touch point and the pattern, then the view redraws: lines
 * between chosen dots, a trailing line to the finger while drawing, and the dots, chosen ones
 * larger and blue. The listener receives copies of the pattern, so later strokes do not change
 * them. clearPattern empties the pattern from outside, as after a check.
 */
package com.caltezo.okex.wiget.patternlockview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A square of dots (3 by 3) that the user joins with one stroke. Each dot counts once; the
 * listener hears when a stroke starts, each dot it adds, its end with the whole pattern, and when
 * the pattern is cleared.
 */
class PatternLockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    data class Dot(val row: Int, val column: Int)

    interface Listener {
        fun onStarted()
        fun onProgress(pattern: List<Dot>)
        fun onComplete(pattern: List<Dot>)
        fun onCleared()
    }

    /**
     * Used both for sizing and for the row-major numbering in PatternHelper.
     */
    val dotCount = 3

    var listener: Listener? = null

    /**
     * Dots in the order they were reached, each at most once; cleared at every new touch-down.
     */
    private val pattern = ArrayList<Dot>()
    private var touchX = -1f
    private var touchY = -1f
    private var drawing = false

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#C6CCD6") }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#3075EE") }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3075EE")
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The view is made square on its shorter side; a measured height of 0 falls back to the
        // width.
        val size = Math.min(measuredWidth, if (measuredHeight > 0) measuredHeight else measuredWidth)
        setMeasuredDimension(size, size)
    }

    private val cell: Float get() = width.toFloat() / dotCount

    private fun centerX(dot: Dot) = cell * dot.column + cell / 2

    private fun centerY(dot: Dot) = cell * dot.row + cell / 2

    private fun dotAt(x: Float, y: Float): Dot? {
        if (width == 0) return null
        val column = (x / cell).toInt()
        val row = (y / cell).toInt()
        if (row !in 0 until dotCount || column !in 0 until dotCount) return null
        val dot = Dot(row, column)
        // Only a touch near the dot's centre hits it, so a stroke can pass between dots.
        val dx = x - centerX(dot)
        val dy = y - centerY(dot)
        // The hit radius is a third of a cell. In a 300 px view a cell is 100, so a touch at (150,
        // 150) takes the centre dot while one at (190, 150) takes none.
        return if (dx * dx + dy * dy <= (cell / 3) * (cell / 3)) dot else null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        touchX = event.x
        touchY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new stroke starts from nothing; this clear does not call onCleared.
                pattern.clear()
                drawing = true
                listener?.onStarted()
                addDot(dotAt(touchX, touchY))
            }
            MotionEvent.ACTION_MOVE -> addDot(dotAt(touchX, touchY))
            MotionEvent.ACTION_UP -> {
                drawing = false
                // A stroke that touched no dot reports nothing at its end.
                if (pattern.isNotEmpty()) {
                    listener?.onComplete(ArrayList(pattern))
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                drawing = false
                // A cancelled stroke is thrown away and is heard as onCleared, not onComplete.
                clearPattern()
            }
        }
        invalidate()
        return true
    }

    private fun addDot(dot: Dot?) {
        if (dot != null && !pattern.contains(dot)) {
            pattern.add(dot)
            listener?.onProgress(ArrayList(pattern))
        }
    }

    fun clearPattern() {
        pattern.clear()
        drawing = false
        invalidate()
        listener?.onCleared()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = cell / 10
        linePaint.strokeWidth = radius / 2
        for (i in 1 until pattern.size) {
            canvas.drawLine(centerX(pattern[i - 1]), centerY(pattern[i - 1]), centerX(pattern[i]), centerY(pattern[i]), linePaint)
        }
        if (drawing && pattern.isNotEmpty()) {
            val last = pattern[pattern.size - 1]
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint)
        }
        for (row in 0 until dotCount) {
            for (column in 0 until dotCount) {
                val dot = Dot(row, column)
                val selected = pattern.contains(dot)
                canvas.drawCircle(centerX(dot), centerY(dot), if (selected) radius * 1.5f else radius,
                        if (selected) selectedPaint else dotPaint)
            }
        }
    }
}
