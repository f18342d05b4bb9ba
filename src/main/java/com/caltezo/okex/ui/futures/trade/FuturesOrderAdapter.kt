/*
 * Shows the account's open futures orders, each with its cancel button. setOrders and clear
 * replace the adapter's own copy of the orders and redraw every row. Binding copies the order's
 * display strings into the row. A tap on cancel sends the order id to the listener set last.
 */
package com.caltezo.okex.ui.futures.trade

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.okex.R

/**
 * The open orders under the trade form (FuturesOrderManager's rows): side, contract, time, price,
 * amount, filled and margin, each with a cancel button that hands the order id on.
 */
class FuturesOrderAdapter(private val context: Context) : RecyclerView.Adapter<FuturesOrderAdapter.OrderHolder>() {

    /**
     * The adapter's own copy, so later changes to a list passed to setOrders do not show until it
     * is called again.
     */
    private val mOrders = ArrayList<WsBean.MyFuturesTradeResp.Order>()
    private var mCancelListener: ((Long) -> Unit)? = null

    fun setOrders(orders: List<WsBean.MyFuturesTradeResp.Order>?) {
        mOrders.clear()
        // A null list leaves the adapter empty.
        orders?.let { mOrders.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        mOrders.clear()
        notifyDataSetChanged()
    }

    /** listener gets the id of the order whose cancel button was tapped. */
    fun setOnCancelOrderListener(listener: (Long) -> Unit) {
        // Replaces any earlier listener. Taps before one is set do nothing.
        mCancelListener = listener
    }

    override fun getItemCount(): Int = mOrders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder =
            OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_futures_trade_order, parent, false))

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val order = mOrders[position]
        holder.tvType.text = order.type
        holder.tvType.setTextColor(ContextCompat.getColor(context,
                if (order.typeColor == 1) R.color.primary_green_color else R.color.primary_red_color))
        holder.tvTitle.text = order.title
        holder.tvTime.text = order.createDate
        holder.tvPrice.text = order.rate
        holder.tvAmount.text = order.amount
        holder.tvFilled.text = order.filled
        holder.tvBond.text = order.bond
        // Orders not marked for cancel hide the button.
        holder.tvCancel.visibility = if (order.isShowCancel) View.VISIBLE else View.GONE
        // The listener is read when the button is tapped, so one set after binding still gets the
        // tap. The id text is converted with toSafeLong.
        holder.tvCancel.setOnClickListener { mCancelListener?.invoke(order.orders_id.toSafeLong()) }
    }

    class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView.findViewById(R.id.tv_order_type)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_order_title)
        val tvTime: TextView = itemView.findViewById(R.id.tv_order_time)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_order_price)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_order_amount)
        val tvFilled: TextView = itemView.findViewById(R.id.tv_order_filled)
        val tvBond: TextView = itemView.findViewById(R.id.tv_order_bond)
        val tvCancel: TextView = itemView.findViewById(R.id.tv_order_cancel)
    }
}
