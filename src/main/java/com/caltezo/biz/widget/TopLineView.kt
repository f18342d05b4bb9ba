package com.caltezo.biz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.caltezo.core.ktx.limitFmt

/**
 * A line of values over time (e.g. the risk fund's balance): the line fills the view between the
 * lowest and the highest value, the highest value is written at the top, the first and last labels
 * under the line. null or no values draws nothing.
 */
class TopLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class LineData {
        val values = ArrayList<Double>()
        val labels = ArrayList<String>()
        /** Decimals of the values shown. */
        var digital = 2
    }

    private var data: LineData? = null
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        color = Color.rgb(0x2D, 0x7C, 0xF2)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * density
        color = Color.GRAY
    }

    fun updateTopLineData(lineData: LineData?) {
        data = lineData
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val values = data?.values ?: return
        if (values.isEmpty()) return
        val textHeight = textPaint.textSize
        val top = textHeight * 1.5f
        val bottom = height - textHeight * 1.5f
        val max = values.maxOrNull()!!
        val min = values.minOrNull()!!
        val range = if (max == min) 1.0 else max - min
        val step = if (values.size > 1) width.toFloat() / (values.size - 1) else 0f
        val path = Path()
        values.forEachIndexed { i, v ->
            val x = i * step
            val y = (bottom - (v - min) / range * (bottom - top)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        if (values.size == 1) path.lineTo(width.toFloat(), bottom)
        canvas.drawPath(path, linePaint)
        canvas.drawText(limitFmt(data!!.digital, max), 0f, textHeight, textPaint)
        val labels = data!!.labels
        if (labels.isNotEmpty()) {
            canvas.drawText(labels.first(), 0f, height.toFloat(), textPaint)
            val last = labels.last()
            canvas.drawText(last, width - textPaint.measureText(last), height.toFloat(), textPaint)
        }
    }
}
