/*
 * Draws a horizontal row of step markers, one evenly spaced column per entry of dataList, each
 * with a dot, its label below and a connector line to the next column. The three constructors seed
 * dp/sp defaults, then readAttributes lets XML override them and builds the paints that onDraw
 * reuses. onDraw colours every step up to currentCompleteStep with the complete colour, adds a
 * ring around the current step, and draws the rest in the normal colour. Setting dataList or
 * currentCompleteStep triggers a redraw.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.sp2px
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.kyc.R

/**
 * description：KYC分步进度的View
 */
class KycSubLevelProcessView : View {

    /**
     * Labels for the steps, one column each; null means onDraw draws nothing. Setting it also
     * happens from the sub_list attribute in readAttributes.
     */
    var dataList: Array<String>? = null
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Zero-based index of the current step; every index up to and including it is drawn as
     * complete, and any value past the last index marks all steps complete.
     */
    var currentCompleteStep: Int = 0
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Defaults must be assigned before readAttributes, because each attribute lookup falls back to
     * the value already in the field.
     */
    constructor(context: Context) : super(context) {
        textSize = sp2px(12f, context).toSafeFloat()
        currentStrokeCircleSize = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleRadius = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleColor = ContextCompat.getColor(context, R.color.widget_disable_color)
        pointRadius = dp2px(4f, context).toSafeFloat()
        lineHeight = dp2px(1f, context).toSafeFloat()
        pointLineMargin = dp2px(15f, context).toSafeFloat()

        readAttributes(context, null)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        textSize = sp2px(12f, context).toSafeFloat()
        currentStrokeCircleSize = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleRadius = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleColor = ContextCompat.getColor(context, R.color.widget_disable_color)
        pointRadius = dp2px(4f, context).toSafeFloat()
        lineHeight = dp2px(1f, context).toSafeFloat()
        pointLineMargin = dp2px(15f, context).toSafeFloat()

        readAttributes(context, attr)
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        textSize = sp2px(12f, context).toSafeFloat()
        currentStrokeCircleSize = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleRadius = dp2px(4f, context).toSafeFloat()
        currentStrokeCircleColor = ContextCompat.getColor(context, R.color.widget_disable_color)
        pointRadius = dp2px(4f, context).toSafeFloat()
        lineHeight = dp2px(1f, context).toSafeFloat()
        pointLineMargin = dp2px(15f, context).toSafeFloat()

        readAttributes(context, attr)
    }

    private var normalColor: Int = ContextCompat.getColor(context, R.color.hint_color)
    private var completeColor: Int = ContextCompat.getColor(context, R.color.primary_blue_color)
    private var textSize: Float = 0F

    private var currentStrokeCircleSize: Float = 0F
    private var currentStrokeCircleRadius: Float = 0F
    private var currentStrokeCircleColor: Int = 0

    private var pointRadius: Float = 0F

    private var lineHeight: Float = 0F
    private var pointLineMargin: Float = 0F

    private lateinit var textPaint: Paint
    private lateinit var pointPaint: Paint
    private lateinit var linePaint: Paint

    /**
     * Must run from every constructor, since it ends in initPaints and the lateinit paints would
     * otherwise throw on the first onDraw. With a null AttributeSet only the coded defaults are
     * used.
     */
    private fun readAttributes(context: Context, attr: AttributeSet?) {
        if (attr != null) {
            val array = context.obtainStyledAttributes(attr, R.styleable.KycSubLevelProcessView, 0, 0)
            try {
                normalColor = array.getColor(R.styleable.KycSubLevelProcessView_normal_color, normalColor)
                completeColor = array.getColor(R.styleable.KycSubLevelProcessView_complete_color, completeColor)
                textSize = array.getDimension(R.styleable.KycSubLevelProcessView_text_size, textSize)

                currentStrokeCircleSize = array.getDimension(R.styleable.KycSubLevelProcessView_current_Stroke_circle_size, currentStrokeCircleSize)
                currentStrokeCircleColor = array.getColor(R.styleable.KycSubLevelProcessView_current_Stroke_circle_color, currentStrokeCircleColor)
                currentStrokeCircleRadius = array.getDimension(R.styleable.KycSubLevelProcessView_current_Stroke_circle_radius, currentStrokeCircleRadius)

                pointRadius = array.getDimension(R.styleable.KycSubLevelProcessView_point_radius, pointRadius)

                lineHeight = array.getDimension(R.styleable.KycSubLevelProcessView_line_height, lineHeight)
                pointLineMargin = array.getDimension(R.styleable.KycSubLevelProcessView_point_line_margin, pointLineMargin)

                // A zero id means no array was given, so any existing dataList is kept.
                val resID = array.getResourceId(R.styleable.KycSubLevelProcessView_sub_list, 0)
                if (resID != 0) {
                    dataList = context.resources.getStringArray(resID)
                }
            } finally {
                // Recycle in finally so the TypedArray is released even if a lookup throws.
                array.recycle()
            }
        }

        initPaints()
    }

    /**
     * Paint sizes are copied from the fields here, so changing textSize or stroke sizes later has
     * no effect until the paints are rebuilt.
     */
    private fun initPaints() {
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Centre alignment makes the x passed to drawText the middle of the label, matching
            // the dot's centre.
            textAlign = Paint.Align.CENTER
            textSize = this@KycSubLevelProcessView.textSize
        }

        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // This stroke width only shows when the style is STROKE, which onDraw uses for the
            // current-step ring.
            this.strokeWidth = currentStrokeCircleSize
        }

        linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.strokeWidth = lineHeight
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val dataArray = dataList
        if (canvas != null && dataArray != null) {

            // Integer division: width 300 with 3 steps gives itemWidth 100 and centres at 50, 150
            // and 250; any remainder pixels stay unused at the right.
            val itemWidth = width / dataArray.size
            // Dots sit at one third of the height and label baselines at two thirds, e.g. height
            // 90 puts dots at y 30 and text at y 60.
            val centerY = height / 3

            dataArray.forEachIndexed { index, string ->
                val centreX = ((index.toDouble() + 0.5) * itemWidth).toSafeFloat()
                if (index <= currentCompleteStep) {

                    // The ring is drawn before the filled dot so the dot covers the ring's inner
                    // half; with the 4dp defaults the visible ring reaches 6dp from the centre.
                    if (index == currentCompleteStep) {
                        pointPaint.style = Paint.Style.STROKE
                        pointPaint.color = currentStrokeCircleColor
                        canvas.drawCircle(centreX, centerY.toSafeFloat(), currentStrokeCircleRadius, pointPaint)
                    }

                    // Style must be reset to FILL each time because the ring above leaves the
                    // shared paint in STROKE.
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color = completeColor
                    canvas.drawCircle(centreX, centerY.toSafeFloat(), pointRadius, pointPaint)

                    textPaint.color = completeColor
                    canvas.drawText(string, centreX, (centerY * 2).toSafeFloat(), textPaint)

                    // No connector after the last step. The segment's colour follows this step, so
                    // the line leaving the current step is already drawn complete.
                    if (index < dataArray.size - 1) {
                        linePaint.color = completeColor
                        // The line runs from this centre plus the margin to the next centre minus
                        // the margin: with itemWidth 100 and margin 15, step 0 spans x 65 to 135.
                        canvas.drawLine(centreX + pointLineMargin, centerY.toSafeFloat(), ((index.toDouble() + 1.5) * itemWidth - pointLineMargin).toSafeFloat(), centerY.toSafeFloat(), linePaint)
                    }
                } else {
                    pointPaint.style = Paint.Style.FILL
                    pointPaint.color = normalColor
                    canvas.drawCircle(centreX, centerY.toSafeFloat(), pointRadius, pointPaint)

                    textPaint.color = normalColor
                    canvas.drawText(string, centreX, (centerY * 2).toSafeFloat(), textPaint)

                    if (index < dataArray.size - 1) {
                        linePaint.color = normalColor
                        canvas.drawLine(centreX + pointLineMargin, centerY.toSafeFloat(), ((index.toDouble() + 1.5) * itemWidth - pointLineMargin).toSafeFloat(), centerY.toSafeFloat(), linePaint)
                    }
                }
            }

        }

    }

}
