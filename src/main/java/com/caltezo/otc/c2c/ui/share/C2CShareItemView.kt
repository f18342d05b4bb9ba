/*
 * Stacks a caption in the subtitle colour above a value in the title colour. Unlike the business
 * variant, both texts come only from code, each through its own setter, so a view never given a
 * key shows an empty caption.
 */
package com.caltezo.otc.c2c.ui.share

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R

/**
 * A figure of a shared ad: its title (e.g. "Price (CNY)") above its value.
 */
class C2CShareItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvKey = TextView(context)
    private val tvValue = TextView(context)

    init {
        orientation = VERTICAL
        tvKey.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.title_color))
        // The order of the addView calls fixes the vertical order: the key on top, the value below
        // it.
        addView(tvKey, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvValue, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setItemKey(key: String?) {
        tvKey.text = key
    }

    fun setItemValue(value: String?) {
        tvValue.text = value
    }
}
