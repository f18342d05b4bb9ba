/*
 * Plots a time series as a filled area under a line, with four time labels along the bottom, four
 * value labels on the left matching dashed grid lines, a unit badge, and a tooltip for the point
 * nearest the last touch. setData stores parallel lists of timestamps and values, clears the touch
 * position and requests a redraw. onDraw then paints its layers in a fixed order, so the curve,
 * badge and tooltip cover the earlier layers. Touches only record coordinates; all tooltip work
 * happens while drawing. The top of the value axis is worked out the same way in drawYText and
 * valueToCoordinate, so points line up with their labels.
 */
package com.caltezo.okpool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.sp2px
import com.caltezo.okpool.R
import kotlin.math.abs

/**
 * Required because the float-coordinate drawRoundRect overload used for the badge and tooltip
 * exists only from API 21.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CurveView : View {

    /**
     * Chooses the date format for the axis labels and the tooltip, and how wide the tooltip box
     * is.
     */
    companion object {
        const val STATUS_24H = 1
        const val STATUS_30D = 2
    }

    private val darkBlue = ContextCompat.getColor(context, R.color.pool_curve_blue_dark)
    private val lightBlue = ContextCompat.getColor(context, R.color.pool_curve_blue_light)
    private val white = ContextCompat.getColor(context, R.color.white_background_color)
    private val windowBackground = ContextCompat.getColor(context, R.color.pool_curve_window_background)

    private val dp1 = dp2px(1F, context).toFloat()
    private val dp4 = dp2px(4F, context).toFloat()
    private val dp8 = dp2px(8F, context)
    private val dp12 = dp2px(12F, context)
    private val dp16 = dp2px(16F, context)
    private val dp24 = dp2px(24F, context)
    private val dp28 = dp2px(28F, context)
    private val dp32 = dp2px(32F, context).toFloat()
    private val dp48 = dp2px(48F, context)
    private val dp124 = dp2px(124F, context).toFloat()

    private val sp10 = sp2px(10F, context).toFloat()
    private val sp12 = sp2px(12F, context).toFloat()

    private var time: List<Long>? = null
    private var value: List<Double>? = null
    private var unit: String = ""
    private var status = STATUS_24H

    private var touchX = 0F
    private var touchY = 0F

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    fun setData(
            time: List<Long>?,
            value: List<Double>?,
            unit: String = "",
            status: Int = STATUS_24H
    ) {
        this.time = time
        this.value = value
        this.unit = unit
        this.status = status

        // Zeroing the touch hides the tooltip, because drawWindow draws only when both coordinates
        // are positive.
        touchX = 0F
        touchY = 0F

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        drawXText(canvas)
        drawYText(canvas)
        drawDottedLine(canvas)
        drawCurve(canvas)
        drawUnit(canvas)
        drawWindow(canvas)
    }

    /**
     * 横轴：首、三分之一、三分之二、末四个时间点的文字
     * 文字绘制在高度90%处
     */
    private fun drawXText(canvas: Canvas) {
        val t = time
        if (t == null || t.isEmpty()) {
            return
        }

        // Picks the formatter once so the four labels below share it.
        val holder: (Long) -> String = if (status == STATUS_24H) { { formatDate(it, "HH:mm") } } else { { formatDate(it, "MM-dd") } }
        val tZero = holder(t[0])
        val tLast = holder(t.last())
        // Indices are 0, size/3, 2*size/3 and last, so seven points give 0, 2, 4, 6. A single
        // point repeats index 0 in all four labels.
        val tAverage = holder(t[t.size / 3])
        val tAverage2 = holder(t[t.size / 3 * 2])
        val y = canvas.height * 9 / 10
        canvas.drawText(tZero, canvas.width / 10F, y.toFloat(), mTextPaint)
        canvas.drawText(tAverage, canvas.width / 10F * 4 - dp16, y.toFloat(), mTextPaint)
        canvas.drawText(tAverage2, canvas.width / 10F * 7 - dp24, y.toFloat(), mTextPaint)
        canvas.drawText(tLast, canvas.width - dp32, y.toFloat(), mTextPaint)
    }

    private val mTextPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.text_disable_color)
        textSize = sp10
    }

    /**
     * 纵轴：五等分高度，四个刻度文字
     * 文字靠左
     */
    private fun drawYText(canvas: Canvas) {
        val v = value
        if (v == null || v.isEmpty()) {
            return
        }
        val vMax = v.maxOrNull()!!
        // Rounds the maximum up to the next multiple of 30. For example 45.7 gives 45/30=1, then
        // 2*30=60. An exact 60 gives 90, so the top label is always above the data. The labels for
        // 60 read 60, 40, 20 and 0.
        val max = ((vMax.toInt() / 30) + 1) * 30
        val tFirst = max.toString()
        val tSecond = (max / 3 * 2).toString()
        val tThird = (max / 3).toString()
        val tForth = "0"
        canvas.drawText(tFirst, 0F, (canvas.height / 5).toFloat(), mTextPaint)
        canvas.drawText(tSecond, 0F, canvas.height / 5 * 2F, mTextPaint)
        canvas.drawText(tThird, 0F, canvas.height / 5 * 3F, mTextPaint)
        canvas.drawText(tForth, 0F, canvas.height / 5 * 4F, mTextPaint)
    }

    private val mDashLinePaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.list_divider_color)
        pathEffect = DashPathEffect(floatArrayOf(15F, 10F), 0F)
        strokeWidth = 5F
    }

    /**
     * 4条虚线，从宽度10%处开始，与纵轴刻度对齐
     */
    private fun drawDottedLine(canvas: Canvas) {
        val startX = (canvas.width / 10).toFloat()
        val stopX = canvas.width.toFloat()

        fun drawDashLine(y: Float) {
            canvas.drawLine(startX, y, stopX, y, mDashLinePaint)
        }

        // Same four heights as the value labels, so grid lines run through the 0 and max/3 steps.
        drawDashLine((canvas.height / 5).toFloat())
        drawDashLine(canvas.height / 5 * 2F)
        drawDashLine(canvas.height / 5 * 3F)
        drawDashLine(canvas.height / 5 * 4F)
    }

    private fun drawCurve(canvas: Canvas) {
        val v = value
        // A curve needs at least two points.
        if (v == null || v.size <= 1) {
            return
        }
        val startX = (canvas.width / 10).toFloat()
        val holdY = canvas.height / 5 * 4F
        // With every value at zero the chart is a flat line on the 0 grid line at 4/5 height.
        if(v.all { it == 0.0 }){    // 值全为0
            mCurvePath.moveTo(startX, holdY)
            mCurvePath.lineTo(canvas.width.toFloat(), holdY)
            canvas.drawPath(mCurvePath, mCurvePaint)
            mCurvePath.reset()
        }else{
            // The fill polygon starts on the baseline below the left edge and runs through every
            // data point. It then drops to the baseline at the right edge and closes, shading the
            // area under the curve.
            mGraphicsPath.moveTo(startX, holdY)
            val zero = valueToCoordinate(0)
            mGraphicsPath.lineTo(zero.first, zero.second)
            mCurvePath.moveTo(zero.first, zero.second)
            (1 until v.size).forEach {
                val point = valueToCoordinate(it)
                mGraphicsPath.lineTo(point.first, point.second)
                mCurvePath.lineTo(point.first, point.second)
            }
            mGraphicsPath.lineTo(canvas.width.toFloat(), holdY)
            mGraphicsPath.close()
            canvas.drawPath(mGraphicsPath, mGraphicsPaint)
            canvas.drawPath(mCurvePath, mCurvePaint)
            // Both paths are fields reused on every frame. Without these resets each redraw would
            // add new segments onto the old ones.
            mGraphicsPath.reset()
            mCurvePath.reset()
        }
    }

    /**
     * Uses the default FILL style, so mGraphicsPath is drawn as a shaded area, not a stroke.
     */
    private val mGraphicsPaint = Paint().apply {
        isAntiAlias = true
        color = lightBlue
        // 曲线呈现圆角
        pathEffect = CornerPathEffect(10F)
    }

    private val mCurvePaint = Paint().apply {
        isAntiAlias = true
        color = darkBlue
        style = Paint.Style.STROKE
        pathEffect = CornerPathEffect(10F)
        strokeWidth = 10F
    }

    private val mGraphicsPath = Path()
    private val mCurvePath = Path()

    /**
     * 值转坐标
     */
    private fun valueToCoordinate(index: Int): Pair<Float, Float> {
        return if (isCouldTransform()) {
            val t = time!!
            // x is spread by time, not by index, across 10% to 100% of the width. With times 0,
            // 50, 100 and width 1000, w is 100 and the points land at x 100, 550 and 1000.
            val fraction = (t[index] - t.first()) / (t.last() - t.first()).toFloat()
            val w = width / 10F
            val x = w + fraction * (9 * w)

            val v = value!!
            val vMax = v.maxOrNull()!!
            val max = ((vMax.toInt() / 30) + 1) * 30
            val y = if (vMax == 0.0) {
                height / 5F * 4
            } else {
                // Maps value max to height/5 and 0 to 4/5 height, matching the label rows. With
                // max 60 and height 500, a value of 30 gives 100 + 0.5*300 = 250.
                height / 5F + (max - value!![index]) / max * (height * 3F / 5)
            }
            Pair(x.toFloat(), y.toFloat())
        } else {
            // Returned when the two lists are missing, empty or of different lengths.
            Pair(0F, 0F)
        }
    }

    private fun isCouldTransform(): Boolean {
        val t = time
        val v = value
        if (t == null || v == null) {
            return false
        }
        if (t.isEmpty() || v.isEmpty()) {
            return false
        }
        // Points pair time[i] with value[i], so both lists must have the same length.
        if (t.size == v.size) {
            return true
        }
        return false
    }

    /**
     * 显示单位
     */
    private fun drawUnit(canvas: Canvas) {
        val x = canvas.width - dp32.toFloat()
        val y = dp24.toFloat()
        mUnitPaint.color = darkBlue
        canvas.drawText(unit, x, y, mUnitPaint)

        mUnitPaint.color = lightBlue
        // The badge runs from 4dp left of the unit text to 28dp right of it, and from 12dp above
        // the baseline to 4dp below.
        canvas.drawRoundRect(
                x - dp4,
                y - dp12,
                x + dp28,
                y + dp4,
                10F,
                10F,
                mUnitPaint
        )
    }

    private val mUnitPaint = Paint().apply {
        isAntiAlias = true
        textSize = sp10
    }

    /**
     * 绘制浮窗
     */
    private fun drawWindow(canvas: Canvas) {
        // No tooltip until a touch has been recorded after the last setData.
        if (touchX <= 0 || touchY <= 0 || !isCouldTransform()) {
            return
        }
        val t = getTimeTemp()
        if (t < 0) {
            return
        }
        val pair = valueToCoordinate(t)
        val x = pair.first
        val y = pair.second
        canvas.drawLine(
                x,
                canvas.height / 5 - dp4,
                x,
                canvas.height / 5F * 4,
                mVerticalLinePaint
        )
        mTouchPaint.color = white
        // The white 6dp circle drawn under the 4dp dark dot leaves a white ring around the
        // selected point.
        canvas.drawCircle(x, y, dp4 * 1.5F, mTouchPaint)
        mTouchPaint.color = darkBlue
        canvas.drawCircle(x, y, dp4, mTouchPaint)

        val valueText = context.getString(R.string.hashing_power) + " " + this.value!![t] + unit
        // In the 24-hour view the box is a fixed 124dp. Otherwise it grows at 8dp per character of
        // the value line, plus 8dp.
        val (timeStamp, rectWidth) = if (status == STATUS_24H) {
            val timeString = formatDate(time!![t], "MM-dd HH:mm")
            Pair(timeString, dp124)
        } else {
            val timeString = formatDate(time!![t], "yyyy-MM-dd")
            Pair(timeString, valueText.length.toFloat() * dp8 + dp8)
        }

        // x方向上决定浮窗位置
        val tempX = if (x < canvas.width / 2) {
            x + (dp16 * 1F / 2) // 右侧
        } else {
            x - rectWidth - (dp16 * 1F) // 左侧
        }

        // y方向上决定浮窗位置
        val tempY = if (y < canvas.height / 2) {
            y + (dp16 * 1F / 2)
        } else {
            y - dp48 - (dp16 * 1F)
        }

        mTouchPaint.color = windowBackground
        canvas.drawRoundRect(
                tempX,
                tempY,
                tempX + rectWidth,
                tempY + dp48,
                10F,
                10F,
                mTouchPaint
        )

        mTouchPaint.color = white
        canvas.drawText(timeStamp, tempX + dp16 * 1F / 2, tempY + dp16, mTouchPaint)
        // The second text line sits half the box height below the first.
        canvas.drawText(valueText, tempX + dp16 * 1F / 2, tempY + dp16 + dp48 / 2, mTouchPaint)
    }

    /**
     * 获取离触摸点最近的时间下标，没有则返回-1
     */
    private fun getTimeTemp(): Int {
        val start = width / 10F
        val end = 9 * (width / 10F)
        // Inverts the x mapping of valueToCoordinate, where end is the span width rather than the
        // end position. With width 1000, touchX 550 and times 0 to 100, this gives 450/900*100 =
        // 50.
        val temp = (touchX - start) / end * (time!!.last() - time!!.first()) + time!!.first()
        // Picks the timestamp closest to the touched time. indexOf then returns the first index
        // holding that timestamp.
        val min = time!!.minByOrNull { abs(it - temp) }
        return if (min == null) {
            -1
        } else {
            time!!.indexOf(min)
        }
    }

    /**
     * Shared by the dot, the tooltip box and its text, so drawWindow sets the colour before each
     * use.
     */
    private val mTouchPaint = Paint().apply {
        isAntiAlias = true
        textSize = sp12
    }

    private val mVerticalLinePaint = Paint().apply {
        isAntiAlias = true
        color = darkBlue
        strokeWidth = dp1
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every action, including lifting the finger, updates the position, so the tooltip stays
        // after the touch ends.
        touchX = event.x
        touchY = event.y
        invalidate()
        // Returning true claims the whole gesture, so move events keep arriving and the tooltip
        // follows the finger.
        return true
    }
}
