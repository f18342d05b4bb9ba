package com.caltezo.okex.ui.mine.asset.recharge.history

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.net.ws.BaseLegalHistoryData
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDate
import com.caltezo.okex.R

/**
 * The rows of the fiat deposit (type 0) or withdrawal (type 1) history: amount, channel, time and
 * status. A tap hands the order to onItemClick, which opens its details.
 */
class RechargeHistoryAdapter(val context: Context, private val data: List<BaseLegalHistoryData>, private val type: Int,
                             private val onItemClick: (BaseLegalHistoryData) -> Unit) : RecyclerView.Adapter<RechargeHistoryAdapter.Holder>() {

    companion object {
        /** The colour resource of a deposit's status: waiting orange, done green, else grey. */
        fun getRechargeStatusColor(status: Int): Int = when (status) {
            0 -> R.color.orange_text_color
            1 -> R.color.primary_green_color
            else -> R.color.subtitle_color
        }

        /** Withdrawals use the same states as deposits. */
        fun getWithdrawStatusColor(status: Int): Int = getRechargeStatusColor(status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_legal_history, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // Deposits add to the account, withdrawals take from it.
        val sign = if (type == RechargeHistoryActivity.WITHDRAWAL_TYPE) "-" else "+"
        holder.tvAmount.text = sign + (item.amount ?: "0") + " " + (item.currencyUnit ?: "")
        holder.tvType.text = item.typeStr
        holder.tvTime.text = item.createdDate.formatDate()
        holder.tvStatus.text = item.statusStr
        val color = if (type == RechargeHistoryActivity.WITHDRAWAL_TYPE) getWithdrawStatusColor(item.status) else getRechargeStatusColor(item.status)
        holder.tvStatus.setTextColor(ContextCompat.getColor(context, color))
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = data.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAmount: TextView = itemView.find(R.id.tv_legal_amount)
        val tvType: TextView = itemView.find(R.id.tv_legal_type)
        val tvTime: TextView = itemView.find(R.id.tv_legal_time)
        val tvStatus: TextView = itemView.find(R.id.tv_legal_status)
    }
}
