/*
 * Binds the swap liquidation orders of a list that the caller owns: the adapter keeps the same
 * ArrayList and never copies it, so a change to that list shows after the caller notifies the
 * adapter. The holder's bind maps the order type to a label and a colour. It formats the time and
 * the price, and writes the amount both in contracts and in coin; the coin amount uses the size
 * digits of the contract from SwapCoinsManager. The loss gets the contract's coin as its unit.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.swap.BlastOrdersRequest.FutureContractOrder
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDate
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager

/**
 * Rows of the swap liquidation records: the kind of order, its time, price, amount in contracts
 * and in coin, the filled amount and the loss.
 */
class SwapLiquidateAdapter(private val context: Context, private val data: ArrayList<FutureContractOrder>) :
        RecyclerView.Adapter<SwapLiquidateAdapter.Holder>() {

    /**
     * Follows the caller's list, so the count changes as soon as that list does.
     */
    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_swap_liquidation, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(data[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val type: TextView = itemView.find(R.id.tv_type)
        private val time: TextView = itemView.find(R.id.tv_time)
        private val price: TextView = itemView.find(R.id.tv_price)
        private val amount: TextView = itemView.find(R.id.tv_amount)
        private val dealAmount: TextView = itemView.find(R.id.tv_deal_amount)
        private val loss: TextView = itemView.find(R.id.tv_loss)

        fun bind(order: FutureContractOrder) {
            // Types 1 and 3 buy (a short is closed), 2 and 4 sell (a long is closed); 3 and 4 are
            // system orders.
            val typeText = when (order.type) {
                1 -> R.string.swap_long_03
                2 -> R.string.swap_short_03
                3 -> R.string.swap_long_04
                else -> R.string.swap_short_04
            }
            type.setText(typeText)
            // Green only for types 1 and 3; every other type is red.
            type.setTextColor(ContextCompat.getColor(context,
                    if (order.type == 1 || order.type == 3) R.color.primary_green_color else R.color.primary_red_color))
            time.text = order.createDate.formatDate()
            // Upper-cased coin of the contract, the unit shown after the coin amount and the loss.
            val coin = SwapContractHelper.getInstance().getCoinName(order.contract).toUpperCase()
            price.text = DecimalFormats.formatPlainNumber(order.price)
            // The coin amount is cut to as many decimals as the contract's maximum size digits, so
            // each contract keeps its own precision.
            amount.text = context.getString(R.string.swap_liquidation_amount_value, order.amount,
                    DecimalFormats.formatFixedDigits(order.btcAmount, SwapCoinsManager.queryMaxSizeDigitWithContract(order.contract)), coin)
            dealAmount.text = context.getString(R.string.futures_orders_format_amount, order.dealAmount.toString())
            // An empty loss shows "--"; otherwise the coin follows the number, e.g. "0.5" for a
            // BTC contract gives "0.5BTC".
            loss.text = if (order.loss.isEmpty()) "--" else "${order.loss}$coin"
        }
    }
}
