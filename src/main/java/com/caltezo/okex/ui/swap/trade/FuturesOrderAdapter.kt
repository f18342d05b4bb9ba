/*
 * Shows the open swap orders passed to setData, one row per order, with every value taken as
 * ready-made text from the order. Cancel taps are reported through the listener set by
 * setItemListener. Until a listener is set, tapping cancel does nothing. The holder rebinds every
 * field and the cancel listener each time, so a recycled row never keeps another order's state.
 */
package com.caltezo.okex.ui.swap.trade

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.ws.WsBean
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * The open orders under the swap trade form: kind (green for buys), contract, time, price, amount,
 * filled amount and margin, with a cancel button where the order can be cancelled.
 */
class FuturesOrderAdapter(private val context: Context) : RecyclerView.Adapter<FuturesOrderAdapter.Holder>() {

    private val mData = ArrayList<WsBean.MyFuturesTradeResp.Order>()
    /**
     * This stays null until setItemListener is called, and the click handler invokes it with ?.,
     * so a tap before then is ignored.
     */
    private var itemListener: ((WsBean.MyFuturesTradeResp.Order) -> Unit)? = null

    /**
     * Told which order's cancel button was tapped.
     */
    fun setItemListener(listener: (WsBean.MyFuturesTradeResp.Order) -> Unit) {
        itemListener = listener
    }

    /**
     * A null list empties the adapter, the same as calling clear.
     */
    fun setData(orders: ArrayList<WsBean.MyFuturesTradeResp.Order>?) {
        mData.clear()
        orders?.let { mData.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_swap_trade_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(mData[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val type: TextView = itemView.find(R.id.tv_type)
        private val title: TextView = itemView.find(R.id.tv_title)
        private val date: TextView = itemView.find(R.id.tv_date)
        private val price: TextView = itemView.find(R.id.tv_price)
        private val amount: TextView = itemView.find(R.id.tv_amount)
        private val filled: TextView = itemView.find(R.id.tv_filled)
        private val bond: TextView = itemView.find(R.id.tv_bond)
        private val cancel: TextView = itemView.find(R.id.btn_cancel)

        fun bind(order: WsBean.MyFuturesTradeResp.Order) {
            type.text = order.type
            type.setTextColor(ContextCompat.getColor(context,
                    if (order.typeColor == 1) R.color.primary_green_color else R.color.primary_red_color))
            title.text = order.title
            date.text = order.createDate
            price.text = order.rate
            amount.text = order.amount
            filled.text = order.filled
            bond.text = order.bond
            // A non-cancellable order hides the button with GONE, which removes its space from the
            // row.
            cancel.visibility = if (order.isShowCancel) View.VISIBLE else View.GONE
            // The lambda captures the order bound now. Rebinding replaces the listener, so a
            // recycled row cancels the order it currently shows.
            cancel.setOnClickListener { itemListener?.invoke(order) }
        }
    }
}
