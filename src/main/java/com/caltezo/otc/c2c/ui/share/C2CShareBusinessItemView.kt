/*
 * Stacks two text views vertically, the value in the title colour above a caption in the subtitle
 * colour. The caption is read once, at construction, from the businessTitle attribute of the
 * view's XML. The value is set later from code through setItemBusinessValue.
 */
package com.caltezo.otc.c2c.ui.share

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R

/**
 * A figure of a shared merchant card: its value above its title (the layout's businessTitle).
 */
class C2CShareBusinessItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvValue = TextView(context)
    private val tvTitle = TextView(context)

    init {
        orientation = VERTICAL
        tvValue.setTextColor(ContextCompat.getColor(context, R.color.title_color))
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.subtitle_color))
        // When the view is built in code, attrs is null and no attribute is found, so the caption
        // stays empty. The typed array is recycled straight after the single read.
        val array = context.obtainStyledAttributes(attrs, R.styleable.C2CShareBusinessItemView)
        tvTitle.text = array.getString(R.styleable.C2CShareBusinessItemView_businessTitle)
        array.recycle()
        addView(tvValue, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tvTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setItemBusinessValue(value: String?) {
        tvValue.text = value
    }
}
