package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R

/**
 * One tip of the order detail: a bullet and its text.
 */
class TipItemView(context: Context) : LinearLayout(context) {

    private val tvTip: TextView

    init {
        View.inflate(context, R.layout.item_otc_order_detail_tip, this)
        tvTip = findViewById(R.id.tv_tip)
    }

    fun setValue(value: CharSequence) {
        tvTip.text = value
    }
}
