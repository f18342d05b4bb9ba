/*
 * Builds a centred vertical footer in code, with no layout file: two text lines, the app name
 * above the slogan, inside equal padding on every side.
 */
package com.caltezo.okex.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.okex.R

/**
 * The footer drawn under a shared chart picture: the app's name and slogan.
 */
class FootView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // 12 dp in pixels; at density 2.0 this is 24 px, truncated by toInt.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.app_name) })
        addView(TextView(context).apply { setText(R.string.chart_okex_slogan) })
    }
}
