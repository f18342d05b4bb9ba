/*
 * Centres its text and takes its text colour from a colour state list, so the selected state set
 * by OTabRelativeLayout changes its look with no code here.
 */
package com.caltezo.core.widget.o

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import com.caltezo.core.R

/**
 * One tab of an OTabRelativeLayout; its look follows its selected state.
 */
class OTabItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.core2_tab_item_bg)
        setTextColor(resources.getColorStateList(R.color.core2_tab_item_text))
    }
}
