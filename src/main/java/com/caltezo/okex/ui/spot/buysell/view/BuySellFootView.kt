package com.caltezo.okex.ui.spot.buysell.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R

/**
 * Footer of a trade page's open-order list: the "cancel all" button, which the page wires to its
 * own cancel.
 */
class BuySellFootView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val tv_cancel_all: TextView by bindView(R.id.tv_cancel_all)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_buy_sell_foot, this)
    }
}
