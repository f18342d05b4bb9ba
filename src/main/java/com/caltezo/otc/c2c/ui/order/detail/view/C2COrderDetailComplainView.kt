package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

/**
 * Disputes of an order: once it is paid and not released either side may complain; a complained
 * (frozen) order may go to the platform's arbitration, until it is arbitrating. Finished orders
 * show nothing.
 */
class C2COrderDetailComplainView(context: Context) : LinearLayout(context) {

    interface Callback {
        fun onComplain()

        fun onArbitrate()
    }

    var callback: Callback? = null

    private val tvHint: TextView
    private val tvComplain: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_otc_order_detail_complain, this)
        tvHint = findViewById(R.id.tv_hint)
        tvComplain = findViewById(R.id.tv_complain)
    }

    fun show(orderStatus: String, detail: C2COrderDetail) {
        when {
            orderStatus != "new" || detail.arbitrating -> visibility = View.GONE
            detail.frozen -> {
                visibility = View.VISIBLE
                tvHint.setText(R.string.c2c_order_arbitrate_hint)
                tvComplain.setText(R.string.c2c_order_arbitrate)
                tvComplain.setOnClickListener { callback?.onArbitrate() }
            }
            detail.paymentStatus == "paid" -> {
                visibility = View.VISIBLE
                tvHint.setText(R.string.c2c_order_complain_hint)
                tvComplain.setText(R.string.c2c_order_complain)
                tvComplain.setOnClickListener { callback?.onComplain() }
            }
            else -> visibility = View.GONE
        }
    }
}
