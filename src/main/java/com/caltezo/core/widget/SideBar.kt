/*
 * Splits its height into equal cells, one per letter from setIndex, draws each letter centred in
 * its cell and maps touches to the same cells. The listener hears a letter only when the finger
 * enters a new cell; any other action, such as lifting, resets that.
 */
package com.caltezo.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Column of index letters; touching or sliding over it reports the letter under the finger.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var index: List<String> = emptyList()
    private var listener: ((String) -> Unit)? = null
    private var touched = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
        color = 0xFF8A8A8A.toInt()
    }

    fun setIndex(index: List<String>?) {
        this.index = index ?: emptyList()
        invalidate()
    }

    fun setOnTouchingLetterChangedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (index.isEmpty()) return
        val cell = height.toFloat() / index.size
        // Subtracting the average of ascent and descent puts the text's vertical middle on the
        // cell's centre.
        index.forEachIndexed { i, letter ->
            canvas.drawText(letter, width / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (index.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // With 26 letters and a height of 520, y = 270 gives 13.5, truncated to cell 13;
                // touches above or below the view clamp to the first or last letter.
                val i = (event.y / height * index.size).toInt().coerceIn(0, index.size - 1)
                if (i != touched) {
                    touched = i
                    listener?.invoke(index[i])
                }
            }
            else -> touched = -1
        }
        return true
    }
}
