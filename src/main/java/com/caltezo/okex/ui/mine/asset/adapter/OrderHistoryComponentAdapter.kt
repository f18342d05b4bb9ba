package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.order.OrderHistoryComponentBean
import com.caltezo.okex.R

/**
 * The entries of a history filter (all pairs or one pair, loans or repayments): one text a row,
 * the selected one highlighted. A tap reports the row's index.
 */
class OrderHistoryComponentAdapter(val context: Context) : RecyclerView.Adapter<OrderHistoryComponentAdapter.Holder>() {

    private val items = ArrayList<OrderHistoryComponentBean>()
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClickListener = listener
    }

    fun setData(list: List<OrderHistoryComponentBean>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_drop_down_text, parent, false) as TextView)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.tvText.text = item.str
        holder.tvText.setTextColor(ContextCompat.getColor(context, if (item.isSelected) R.color.primary_blue_color else R.color.title_color))
        holder.tvText.setOnClickListener {
            // The tapped entry becomes the selected one.
            items.forEach { it.isSelected = false }
            item.isSelected = true
            onItemClickListener?.invoke(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(val tvText: TextView) : RecyclerView.ViewHolder(tvText)
}
