/*
 * Lists the alias's algorithms under a hashing-power title. setData swaps the list and redraws it.
 * Row 0 is the title, and each later row shows one algorithm's name and how many miner groups it
 * has.
 */
package com.caltezo.okpool.ui.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.AlgorithmData

/**
 * The algorithms the alias mines, each with the number of its miner groups, under a section title.
 */
class HomeHashingPowerAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var list: List<AlgorithmData> = emptyList()

    fun setData(list: List<AlgorithmData>?) {
        // Null becomes an empty list, leaving only the title row.
        this.list = list ?: emptyList()
        notifyDataSetChanged()
    }

    /**
     * One is added for the title, so two algorithms give rows 0 to 2.
     */
    override fun getItemCount(): Int = list.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pool_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_name)
        val value = holder.itemView.findViewById<TextView>(R.id.tv_pool_row_value)
        if (position == 0) {
            name.setText(R.string.hashing_power)
            value.text = ""
        } else {
            val data = list[position - 1]
            name.text = data.algorithmName
            // A null group list counts as 0 groups, so the format string always gets a number.
            value.text = context.getString(R.string.pool_group_count, data.userGroupData?.size ?: 0)
        }
    }
}
