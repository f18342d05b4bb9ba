/*
 * Lays out the income filter as one flat list: a title, algorithmNum algorithm options, a title,
 * profitNum profit options, a title, then coinNum coin options. getItemViewType and
 * onBindViewHolder both work out the section from these counts, so the counts must match the
 * condition's list sizes or the !! lookups fail. Taps change the condition's objects in place, so
 * the caller reads the selection back from that same condition.
 */
package com.caltezo.okpool.ui.income

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.ProfitCondition

/**
 * The income filter's options in three sections (algorithms, profit kinds, coins). A tap selects or
 * unselects an option by turning its type negative or back, on the condition's own objects.
 */
class FilterAdapter2(private val condition: ProfitCondition,
                     private val algorithmNum: Int,
                     private val profitNum: Int,
                     private val coinNum: Int,
                     private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Three title rows are added to all the options, so 2 algorithms, 3 profits and 1 coin give 9
     * rows.
     */
    override fun getItemCount(): Int = algorithmNum + profitNum + coinNum + 3

    /**
     * Type 0 is a title. With 2 algorithms and 3 profits, the titles sit at rows 0, 3 and 7, and
     * the coin starts at row 8.
     */
    override fun getItemViewType(position: Int): Int =
            if (position == 0 || position == algorithmNum + 1 || position == algorithmNum + profitNum + 2) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_filter_title else R.layout.item_filter_option
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView.findViewById<TextView>(R.id.tv_filter_item)
        when {
            position == 0 -> text.setText(R.string.pool_filter_algorithm)
            position == algorithmNum + 1 -> text.setText(R.string.pool_filter_profit)
            position == algorithmNum + profitNum + 2 -> text.setText(R.string.pool_filter_coin)
            position <= algorithmNum -> {
                val data = condition.algorithmData!![position - 1]
                bindOption(holder, data.algorithmName, data.algorithmType < 0) { data.algorithmType = -data.algorithmType }
            }
            position <= algorithmNum + profitNum + 1 -> {
                // Profit rows come after the first title, the algorithms and the second title, so
                // with 2 algorithms row 4 maps to profitData[0].
                val data = condition.profitData!![position - algorithmNum - 2]
                bindOption(holder, data.profitName, data.profitType < 0) { data.profitType = -data.profitType }
            }
            else -> {
                val data = condition.coinData!![position - algorithmNum - profitNum - 3]
                bindOption(holder, data.coinName, data.coinType < 0) { data.coinType = -data.coinType }
            }
        }
    }

    private fun bindOption(holder: RecyclerView.ViewHolder, name: String?, selected: Boolean, toggle: () -> Unit) {
        val text = holder.itemView.findViewById<TextView>(R.id.tv_filter_item)
        text.text = name
        text.isSelected = selected
        holder.itemView.setOnClickListener {
            // A tap flips the sign, so a type of 0 can never show as selected. Only this row is
            // redrawn, at its current adapter position.
            toggle()
            notifyItemChanged(holder.adapterPosition)
        }
    }
}
