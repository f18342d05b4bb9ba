/*
 * Shows the depth merge gears as a list of text rows, each marked from its item's isSelected.
 * setData replaces the whole list and redraws every row. A tap only reports the row's position, so
 * the caller must update isSelected and call setData again.
 */
package com.caltezo.okex.ui.spot.buysell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

/**
 * The depth merge gears of a pair; a tap reports the gear's position in the list.
 */
class DepthGearAdapter(val context: Context, private val onSelected: (position: Int) -> Unit) : RecyclerView.Adapter<DepthGearAdapter.ViewHolder>() {

    /**
     * The adapter's own copy, so later changes to the caller's list show only after the next
     * setData.
     */
    private val mData = ArrayList<DepthGearItem>()

    fun setData(data: List<DepthGearItem>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_depth_gear, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.tvGear.text = item.gearText
        holder.tvGear.isSelected = item.isSelected
        // adapterPosition is read when the tap happens, not when the row is bound, so the index
        // stays right after the list changes.
        holder.itemView.setOnClickListener { onSelected(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvGear: TextView = itemView.find(R.id.tv_gear)
    }
}
