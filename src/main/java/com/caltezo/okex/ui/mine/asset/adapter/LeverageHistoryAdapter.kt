/*
 * Keeps the margin loans in orders. setData either replaces them (first page) or appends to them
 * (later pages), then redraws every row. Binding turns each loan into text: the pair, the date,
 * the amount and interest in the upper-case coin with 8 decimals, and the rate. A row tap passes
 * its loan to onRepay.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.BorrowHistoryResp
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.okex.R

/**
 * The rows of the margin borrowing history: pair, coin, amount, interest, daily rate and time.
 * Tapping a row hands its loan to onRepay, which opens the repayment of that pair.
 */
class LeverageHistoryAdapter(val context: Context, val onRepay: (BorrowHistoryResp.BorrowOrder) -> Unit) : RecyclerView.Adapter<LeverageHistoryAdapter.Holder>() {

    /**
     * This list belongs to the adapter, and setData is the only way it changes.
     */
    private val orders = ArrayList<BorrowHistoryResp.BorrowOrder>()

    /**
     * A first page (isRefresh) replaces the rows; a later page is appended.
     */
    fun setData(list: List<BorrowHistoryResp.BorrowOrder>, isRefresh: Boolean = true) {
        // On a refresh the old rows are dropped first; otherwise a later page is added after them.
        // For example, 20 rows plus a page of 20 gives 40.
        if (isRefresh) {
            orders.clear()
        }
        orders.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_leverage_history, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = orders[position]
        // A missing symbol becomes an empty string before it is formatted, so nothing is formatted
        // from null.
        holder.tvPair.text = (order.symbol ?: "").formatCoinSymbol()
        holder.tvTime.text = order.createdDate.formatDate()
        // The same upper-case coin labels both the amount and the interest.
        val currency = (order.currency ?: "").toUpperCase()
        holder.tvAmount.text = context.getString(R.string.margin_history_amount, order.amount.formatDecimal(8), currency)
        holder.tvInterest.text = context.getString(R.string.margin_history_interest, order.interest.formatDecimal(8), currency)
        // A missing rate is shown as "--".
        holder.tvRate.text = context.getString(R.string.margin_history_rate, order.rate ?: "--")
        // The listener captures the loan bound at this position.
        holder.itemView.setOnClickListener { onRepay(order) }
    }

    override fun getItemCount(): Int = orders.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPair: TextView = itemView.find(R.id.tv_history_pair)
        val tvTime: TextView = itemView.find(R.id.tv_history_time)
        val tvAmount: TextView = itemView.find(R.id.tv_history_amount)
        val tvInterest: TextView = itemView.find(R.id.tv_history_interest)
        val tvRate: TextView = itemView.find(R.id.tv_history_rate)
    }
}
