/*
 * Draws a row of dots as a page indicator, with the dot at currentIndex in the selected color.
 * Colors, spacing and radius start from resources and dp defaults, and init overrides them once
 * from XML attributes during construction. Setting currentIndex redraws the view, but setting
 * count does not. onDraw centres the row in the view's width and height.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.dp2px
import com.caltezo.kyc.R

class KycPointIndexView : View {

    private val TAG = "KycPointIndexView"

    //指示总数
    var count = 0

    //选中项下标
    var currentIndex = 0
        set(value) {
            field = value
            // Redraws so the highlight moves. Changing count has no such call, so it needs an
            // invalidate from outside.
            invalidate()
        }

    //未选中颜色
    private var normalColor: Int = ContextCompat.getColor(context, R.color.list_divider_color)
    //选中颜色
    private var selectedColor: Int = ContextCompat.getColor(context, R.color.primary_blue_color)

    //间距
    private var pointMargin = dp2px(10f, context)
    //半径
    private var pointRadius = dp2px(3f, context)


    /**
     * One paint is shared by all dots, and onDraw resets its color before each circle.
     */
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Views built in code have no attrs, so the dp defaults from the field initialisers stay.
        if (attrs != null) {
            val typeArr = context.obtainStyledAttributes(attrs, R.styleable.KycPointIndexView, 0, 0)

            try {
                count = typeArr.getInt(R.styleable.KycPointIndexView_point_index_count, 0)
                normalColor = typeArr.getColor(R.styleable.KycPointIndexView_point_index_normal_color, normalColor)
                selectedColor = typeArr.getColor(R.styleable.KycPointIndexView_point_index_select_color, selectedColor)
                pointMargin = typeArr.getDimension(R.styleable.KycPointIndexView_point_index_margin, pointMargin.toSafeFloat()).toSafeInt()
                pointRadius = typeArr.getDimension(R.styleable.KycPointIndexView_point_index_radius, pointRadius.toSafeFloat()).toSafeInt()

            } finally {
                // Recycles the TypedArray even if a read throws.
                typeArr.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With zero or one dot, nothing is drawn.
        if (count > 1) {
            // For example, count 3, radius 3 and margin 10 give 3*6 + 2*10 = 38 px.
            val contentWidth = count * pointRadius * 2 + (count - 1) * pointMargin
            // This only logs. startX then goes negative and the row spills past both edges
            // equally.
            if (contentWidth > width) {
                Log.e(TAG, "content width > view width")
            }
            // centre the row of points horizontally
            val startX = (width - contentWidth) / 2
            val cy = height / 2
            for (index in 0 until count) {
                if (currentIndex == index)
                    paint.color = selectedColor
                else paint.color = normalColor
                // Each dot's centre steps one diameter plus one margin. With width 100 and the
                // numbers above, startX = 31, so the second dot is at 16 + 31 + 3 = 50.
                canvas.drawCircle(
                        ((pointRadius * 2 + pointMargin) * index + startX + pointRadius).toSafeFloat(),
                        cy.toSafeFloat(),
                        pointRadius.toSafeFloat(), paint
                )
            }
        }
    }


}
