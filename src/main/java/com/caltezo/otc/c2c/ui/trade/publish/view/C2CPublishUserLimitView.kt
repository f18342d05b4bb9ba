package com.caltezo.otc.c2c.ui.trade.publish.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R

/**
 * A choice of the publish form (the price type) that shows the chosen option; tapping it moves
 * to the next option.
 */
class C2CPublishUserLimitView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvText = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        tvText.setTextColor(ContextCompat.getColor(context, R.color.title_color))
        tvText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_drop_down, 0)
        addView(tvText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setText(text: CharSequence?) {
        tvText.text = text
    }
}
