/*
 * Binds a list owned by the caller to item_c2c_trade_order rows. Cancel and share go back to the
 * caller through the two lambdas, and a tap opens the detail through ORouter with the ad's
 * publicId. The adapter never changes data itself, so whoever changes the list must notify the
 * adapter.
 */
package com.caltezo.otc.c2c.trade

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail

/**
 * Rows of "my ads": side and coin, state, price, amount done of the total and the per-order
 * limits; an open ad can be cancelled, any ad shared, and a tap opens its detail.
 */
class C2CTradeOrderAdapter(val mContext: Context, val data: ArrayList<C2CTradeOrderDetail>,
                           val cancel: (C2CTradeOrderDetail) -> Unit,
                           val share: (C2CTradeOrderDetail) -> Unit) : RecyclerView.Adapter<C2CTradeOrderAdapter.Holder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(mContext).inflate(R.layout.item_c2c_trade_order, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = data[position]
        // Any side other than TYPE_BUY is shown as sell, in the sell caption and red.
        val isBuy = order.side == C2CTradeOrderDetail.TYPE_BUY
        holder.tvType.text = mContext.getString(if (isBuy) R.string.c2c_trade_order_detail_type_buy else R.string.c2c_trade_order_detail_type_sell) +
                " " + order.baseCurrency.toUpperCase()
        holder.tvType.setTextColor(ContextCompat.getColor(mContext, if (isBuy) R.color.primary_green_color else R.color.primary_red_color))
        val isOpen = order.status == C2CTradeOrderDetail.STATUS_NEW
        // An ad counts as accepting only when its status is STATUS_NEW and it is not hidden; a
        // hidden open ad shows as pausing but still offers cancel.
        holder.tvStatus.text = mContext.getString(if (isOpen && !order.hidden) R.string.otc_accepting else R.string.otc_pausing)
        holder.tvPrice.text = mContext.getString(R.string.c2c_ad_price,
                formatDecimal(order.price, order.quotePriceScale), order.quoteCurrency.toUpperCase())
        holder.tvAmount.text = mContext.getString(R.string.c2c_ad_amount,
                formatDecimal(order.completedAmount, order.baseScale), formatDecimal(order.completedAmount + order.availableAmount + order.holdAmount, order.baseScale))
        holder.tvLimit.text = mContext.getString(R.string.c2c_ad_limit,
                formatDecimal(order.quoteMinAmountPerOrder, 0), formatDecimal(order.quoteMaxAmountPerOrder, 0), order.quoteCurrency.toUpperCase())
        // Cancel appears only for STATUS_NEW ads. The listeners are set on every bind because
        // holders are recycled between ads.
        holder.tvCancel.visibility = if (isOpen) View.VISIBLE else View.GONE
        holder.tvCancel.setOnClickListener { cancel(order) }
        holder.tvShare.setOnClickListener { share(order) }
        holder.itemView.setOnClickListener {
            ORouter.create(mContext).put("trade_order_id", order.publicId).nav("c2c_trade_order_detail")
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView.find(R.id.tv_type)
        val tvStatus: TextView = itemView.find(R.id.tv_status)
        val tvPrice: TextView = itemView.find(R.id.tv_price)
        val tvAmount: TextView = itemView.find(R.id.tv_amount)
        val tvLimit: TextView = itemView.find(R.id.tv_limit)
        val tvCancel: TextView = itemView.find(R.id.tv_cancel)
        val tvShare: TextView = itemView.find(R.id.tv_share)
    }
}
