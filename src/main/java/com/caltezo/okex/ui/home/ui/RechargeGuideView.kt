package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.caltezo.okex.R

/**
 * The guide step for an account already in use: it tells the user to deposit coins, and its
 * button leads there.
 */
class RechargeGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_recharge_guide, this, true)
    }

    fun setOnButtonClick(listener: () -> Unit) {
        findViewById<View>(R.id.tv_guide_recharge).setOnClickListener { listener() }
    }
}
