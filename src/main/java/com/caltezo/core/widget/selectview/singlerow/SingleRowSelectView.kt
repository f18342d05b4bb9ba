/*
 * Inflates the shared select layout centred and exposes its title view, so callers can show the
 * current choice there. Data pairs a choice's display name with an optional value.
 */
package com.caltezo.core.widget.selectview.singlerow

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.R

/**
 * Filter header whose choices are one list. The title shows the current choice.
 */
class SingleRowSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    val title: TextView

    init {
        gravity = Gravity.CENTER
        View.inflate(context, R.layout.core2_select_view, this)
        title = findViewById(R.id.core2_select_title)
    }

    class Data(val name: String, val value: Any?)
}
