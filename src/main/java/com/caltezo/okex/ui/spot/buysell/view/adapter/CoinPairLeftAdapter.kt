/*
 * Shows the group titles of the pair menu and marks one of them. Tapping a row marks it and passes
 * it to the caller. The mark is kept as an object reference and compared by identity, not by
 * equality.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * Left column of the pair menu: favourites and the server's groups; the selected one is marked.
 */
class CoinPairLeftAdapter(val context: Context, private val onItemClick: (CoinMenuItem) -> Unit) :
        RecyclerView.Adapter<CoinPairLeftAdapter.ViewHolder>() {

    private val mData = ArrayList<CoinMenuItem>()
    /**
     * Compared by identity, so after setData with new objects no row is marked until
     * setSelectedItem receives an item from the new list.
     */
    private var selected: CoinMenuItem? = null

    fun setData(data: List<CoinMenuItem>) {
        mData.clear()
        mData.addAll(data)
        // Redraws the whole list, so any earlier mark is recomputed against the new items.
        notifyDataSetChanged()
    }

    fun setSelectedItem(item: CoinMenuItem) {
        selected = item
        // Redraws every row so that the previous mark is cleared as well as the new one set.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coin_menu_group, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.tvTitle.text = item.title
        holder.tvTitle.isSelected = item === selected
        holder.itemView.setOnClickListener {
            // The row is marked before the callback runs, so the caller already sees the new
            // selection in the list.
            setSelectedItem(item)
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView = itemView.find(R.id.tv_title)
    }
}
