/*
 * Colours the three step labels up to the step reached, and words the middle step from the buyer's
 * or the seller's side.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

/**
 * The steps of an order (placed, paid, coins released) with the steps reached highlighted; a
 * cancelled order shows its first step only.
 */
class C2COrderDetailStepView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val steps: List<TextView>

    init {
        View.inflate(context, R.layout.view_otc_order_detail_step, this)
        steps = listOf<TextView>(findViewById(R.id.tv_step_placed), findViewById(R.id.tv_step_paid), findViewById(R.id.tv_step_released))
    }

    fun show(order: C2COrderDetail, isBuy: Boolean) {
        steps[1].setText(if (isBuy) R.string.c2c_order_step_paid_buyer else R.string.c2c_order_step_paid_seller)
        // A completed order reaches index 2, so all three steps are highlighted. A new, paid order
        // reaches index 1. Anything else, including unpaid and cancelled orders, reaches 0 and
        // highlights only the first step.
        val reached = when {
            order.orderStatus == "completed" -> 2
            order.orderStatus == "new" && order.paymentStatus == "paid" -> 1
            else -> 0
        }
        // A step is highlighted when its index is at most the one reached; for example, reached 1
        // colours "placed" and "paid".
        steps.forEachIndexed { index, step ->
            step.setTextColor(ContextCompat.getColor(context, if (index <= reached) R.color.primary_blue_color else R.color.subtitle_color))
        }
    }
}
