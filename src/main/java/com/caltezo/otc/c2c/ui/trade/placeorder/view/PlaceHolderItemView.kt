/*
 * Lays out a one-line key/value row, with the key filling whatever width the value leaves and the
 * value right-aligned at the end. The key and value properties read and write plain strings
 * straight through to the two text views and hold no state of their own.
 */
package com.caltezo.otc.c2c.ui.trade.placeorder.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R

/**
 * A labelled value of the ad being taken (e.g. "Registered" and the date): the key on the left,
 * the value on the right.
 */
class PlaceHolderItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvKey = TextView(context)
    private val tvValue = TextView(context)

    var key: String
        get() = tvKey.text.toString()
        set(value) {
            tvKey.text = value
        }

    var value: String
        get() = tvValue.text.toString()
        set(value) {
            tvValue.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        tvKey.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.title_color))
        tvValue.gravity = Gravity.END
        // Width 0 with weight 1 makes the key take the leftover space and pushes the value to the
        // right edge, so a long value squeezes the key.
        addView(tvKey, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tvValue, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
