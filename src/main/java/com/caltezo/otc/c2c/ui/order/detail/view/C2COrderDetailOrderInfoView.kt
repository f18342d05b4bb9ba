/*
 * Fills the head of the order detail from the list state and the order: a status line, the total
 * with the quote currency in upper case, the public order id and the formatted creation date. The
 * status wording depends on whether the user is the buyer, as decided by C2COrderUtil.isBuy.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.core.ktx.formatDate
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.ui.order.C2COrderUtil

/**
 * The head of the order detail: the order's state, its total, its number and when it was placed.
 */
class C2COrderDetailOrderInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvStatus: TextView
    private val tvTotal: TextView
    private val tvOrderId: TextView
    private val tvDate: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_otc_order_detail_info, this)
        tvStatus = findViewById(R.id.tv_status)
        tvTotal = findViewById(R.id.tv_total)
        tvOrderId = findViewById(R.id.tv_order_id)
        tvDate = findViewById(R.id.tv_date)
    }

    fun show(orderStatus: String, order: C2COrderDetail) {
        val isBuy = C2COrderUtil.isBuy(order)
        // The checks run in order: completed, then any other non-"new" state as cancelled, then
        // frozen as arguing, then unpaid or paid. For example, a new, unfrozen, paid order seen by
        // the seller shows the partner-paid status.
        tvStatus.setText(when {
            orderStatus == "completed" -> R.string.otc_order_status_completed
            orderStatus != "new" -> R.string.otc_order_status_canceled
            order.frozen -> R.string.otc_order_status_arguing
            // When unpaid, the buyer sees a prompt to pay, while the seller sees that the partner
            // has not paid yet.
            order.paymentStatus == "unpaid" -> if (isBuy) R.string.otc_order_status_unpaid else R.string.otc_order_top_status_partner_unpaid
            else -> if (isBuy) R.string.otc_order_status_paid else R.string.otc_order_status_partner_paid
        })
        tvTotal.text = context.getString(R.string.otc_order_detail_total, order.quoteAmount, order.quoteCurrency.toUpperCase())
        tvOrderId.text = context.getString(R.string.otc_order_detail_id_value, order.publicOrderId.toString())
        tvDate.text = order.createdDate.formatDate()
    }
}
