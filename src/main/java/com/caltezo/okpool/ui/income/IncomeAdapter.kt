/*
 * Shows the income history held in the public list property, one row per ProfitData, with its
 * name, its formatted time, and its amount with the coin.
 */
package com.caltezo.okpool.ui.income

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.formatDate
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.ProfitData

/**
 * The income history: per payout its kind, time, coin and amount.
 */
class IncomeAdapter(var list: MutableList<ProfitData>?, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null list shows no rows, so the !! in onBindViewHolder is never reached for it.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_income_record, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = list!![position]
        holder.itemView.findViewById<TextView>(R.id.tv_record_name).text = data.profitName
        // A time of 0 or less is shown as blank text rather than formatted.
        holder.itemView.findViewById<TextView>(R.id.tv_record_time).text = if (data.time > 0) data.time.formatDate() else ""
        // A missing amount shows as --, and the coin is upper-cased, so amount 0.5 with coin btc
        // gives 0.5 BTC.
        holder.itemView.findViewById<TextView>(R.id.tv_record_amount).text = "${data.amount ?: "--"} ${data.coinName?.toUpperCase() ?: ""}"
    }
}
