/*
 * Lists the names of profit entries under a coins title. setData swaps the list and redraws it.
 * Row 0 is the title, and each later row shows list[position - 1].profitName with an empty value
 * column.
 */
package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.ProfitData

/**
 * The coins the alias earns, under a section title.
 */
class HomeSymbolAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: List<ProfitData> = emptyList()

    fun setData(list: List<ProfitData>?) {
        // A null list becomes empty, leaving only the title row.
        this.list = list ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_name)
        val value = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_value)
        if (position == 0) {
            name.setText(R.string.pool_profit_coins)
            value.text = ""
        } else {
            name.text = list[position - 1].profitName
            // The value column is set on every bind, so it stays blank for every row; no field of
            // ProfitData is shown there.
            value.text = ""
        }
    }
}
