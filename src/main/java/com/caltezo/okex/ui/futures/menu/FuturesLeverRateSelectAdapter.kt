/*
 * Binds each bean's leverage as a text row with a tick on the right when isSelected, and calls
 * onSelected with the leverage on a tap. The tick comes only from the beans, so the owner must
 * replace data and refresh to move it.
 */
package com.caltezo.okex.ui.futures.menu

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.FuturesLeverRateSelectBean
import com.caltezo.okex.R

/**
 * The leverages to pick from, the current one ticked; a tap hands the leverage to onSelected.
 */
class FuturesLeverRateSelectAdapter(private val context: Context,
                                    private val onSelected: (Int) -> Unit) : RecyclerView.Adapter<FuturesLeverRateSelectAdapter.LeverRateHolder>() {

    /**
     * Assigning a new list does not notify the adapter; the caller has to call
     * notifyDataSetChanged.
     */
    var data: List<FuturesLeverRateSelectBean> = ArrayList()

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeverRateHolder =
            LeverRateHolder(LayoutInflater.from(context).inflate(R.layout.item_futures_choice, parent, false))

    override fun onBindViewHolder(holder: LeverRateHolder, position: Int) {
        val bean = data[position]
        holder.textView.text = context.getString(R.string.futures_leverage_value, bean.leverRate.toString())
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (bean.isSelected) R.drawable.selected else 0, 0)
        holder.itemView.setOnClickListener { onSelected(bean.leverRate) }
    }

    class LeverRateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout root must itself be a TextView, or this cast fails.
         */
        val textView: TextView = itemView as TextView
    }
}
