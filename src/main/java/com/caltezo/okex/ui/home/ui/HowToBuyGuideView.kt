package com.caltezo.okex.ui.home.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.caltezo.okex.R

/**
 * The guide step for a new account: the steps of buying coins from other users with fiat money,
 * and a button that opens the fiat trading guide.
 */
class HowToBuyGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_how_to_buy_guide, this, true)
    }

    fun setButtonClickListener(listener: () -> Unit) {
        findViewById<View>(R.id.tv_guide_how_to_buy).setOnClickListener { listener() }
    }
}
