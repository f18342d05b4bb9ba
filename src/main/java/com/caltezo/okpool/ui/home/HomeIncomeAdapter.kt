/*
 * Shows a single income card whose three texts come from the BriefProfitData last passed to
 * setData. The whole card is redrawn each time that data changes.
 */
package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.BriefProfitData

/**
 * The dashboard's income card: the last payout, the total and the total in BTC.
 */
class HomeIncomeAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Dashes fill the card until the first setData call.
     */
    private var data = BriefProfitData("--", "--", "--")

    fun setData(data: BriefProfitData) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_income, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These fields are nullable, so a null value shows as empty text rather than dashes. The
        // BTC total goes into a format string instead.
        holder.itemView.findViewById<TextView>(R.id.tv_income_last).text = data.lastProfit
        holder.itemView.findViewById<TextView>(R.id.tv_income_sum).text = data.sumProfit
        holder.itemView.findViewById<TextView>(R.id.tv_income_btc).text = context.getString(R.string.pool_income_btc, data.sumProfitBTC)
    }
}
