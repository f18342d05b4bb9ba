/*
 * Turns a fixed list of liquidation orders into rows, one per position, with each row's views
 * looked up once in OrderHolder and filled in onBindViewHolder. The list is only read here, and
 * nothing in the adapter reports changes to it, so the caller owns the list and its refreshes.
 */
package com.caltezo.okex.ui.futures.menu.liquidation.v2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.BlastOrdersRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.limitFmt
import com.caltezo.okex.R

/**
 * The liquidation orders: side (1 long, 2 short), time, price in the valuation currency, amount in
 * contracts and the loss.
 */
class LiquidateAdapter(private val context: Context,
                       private val data: List<BlastOrdersRequest.FutureContractOrder>) : RecyclerView.Adapter<LiquidateAdapter.OrderHolder>() {

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder =
            OrderHolder(LayoutInflater.from(context).inflate(R.layout.item_futures_liquidation, parent, false))

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val order = data[position]
        // Only type 1 counts as long; any other value, not just 2, shows the short label in red.
        val isLong = order.type == 1
        holder.tvSide.setText(if (isLong) R.string.futures_liquidation_side_long else R.string.futures_liquidation_side_short)
        holder.tvSide.setTextColor(ContextCompat.getColor(context, if (isLong) R.color.primary_green_color else R.color.primary_red_color))
        holder.tvTime.text = order.createDate.formatDate()
        val symbol = FuturesContractHelper.getSymbolById(order.contractId)
        // The price is multiplied by the rate and then cut to the symbol's price digits. For
        // example, a price of 100 at a rate of 7 gives 700, shown with those digits after the
        // currency sign.
        holder.tvPrice.text = FuturesSettings.getCurrencySymbol() + limitFmt(FuturesContractHelper.getInstance().getMaxPriceDigitBySymbol(symbol),
                order.price * ExchangeRateStore.getUsdCnyRate())
        // The sign is dropped, so an amount of -5 shows as 5.
        holder.tvAmount.text = context.getString(R.string.futures_orders_format_amount, Math.abs(order.amount).toString())
        // A missing loss shows as "--".
        holder.tvLoss.text = order.loss ?: "--"
    }

    class OrderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvSide: TextView = itemView.findViewById(R.id.tv_liquidation_side)
        val tvTime: TextView = itemView.findViewById(R.id.tv_liquidation_time)
        val tvPrice: TextView = itemView.findViewById(R.id.tv_liquidation_price)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_liquidation_amount)
        val tvLoss: TextView = itemView.findViewById(R.id.tv_liquidation_loss)
    }
}
