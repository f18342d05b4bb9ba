/*
 * Binds the item to the card layout's item variable, then sets the time label from the adapter and
 * this row's position. Each bind sets a fresh click listener on the container, and that listener
 * opens the order detail route.
 */
package com.caltezo.otc.chat.ui.messages

import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.ItemViewBindingTemplate
import com.caltezo.orouter.ORouter
import com.caltezo.otc.BR
import com.caltezo.otc.R
import com.caltezo.otc.binding.OrderMessageBinding
import com.caltezo.otc.chat.bean.OKMessage

/**
 * An order card: the order's state, pair, price, amount and total; a tap opens the order.
 */
class OrderMessageViewBinder : ItemViewBindingTemplate<OKMessage, OrderMessageBinding>() {
    override fun getVariableId(): Int = BR.item

    override fun getItemLayoutId(): Int = R.layout.order_message

    override fun onBindViewHolder(holder: BindingViewHolder<OrderMessageBinding>, item: OKMessage) {
        super.onBindViewHolder(holder, item)
        MessageTimeHelper.updateMessageTime(adapter, holder.viewDataBinding.timeText, holder.adapterPosition, item)
        holder.viewDataBinding.itemContainer.setOnClickListener {
            // The order is read when the tap happens, not at bind time. A message without order
            // info makes the tap do nothing.
            val order = item.orderInfo ?: return@setOnClickListener
            ORouter.create(it.context)
                    .put("orderStatus", order.orderStatus)
                    .put("orderId", order.publicOrderId.toString())
                    .put("quoteCurrency", order.quoteCurrency)
                    .nav("otc_c2c_order_detail")
        }
    }
}
