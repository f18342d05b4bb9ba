/*
 * Shows picker rows in a single view type, switching each recycled item view between a title
 * layout and a coin layout. Because any view can be rebound to either kind of row, bind sets the
 * visibility of both parts and the click listener in both branches. setData swaps in a new list
 * and redraws everything. Only coin rows call onSelected, and they pass the row's data object.
 */
package com.caltezo.okex.ui.swap.select

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.core.ktx.find
import com.caltezo.okex.R

/**
 * The rows of the coin picker: group titles, and coins with their full name, the chosen one
 * checked. A tap on a coin picks it.
 */
class SwapCoinSelectAdapter(private val context: Context, private val onSelected: (CoinSelectBean.Other) -> Unit) :
        RecyclerView.Adapter<SwapCoinSelectAdapter.Holder>() {

    /**
     * setData copies the references into this list, so the caller can later change its own list
     * without affecting what is shown.
     */
    private val mData = ArrayList<CoinSelectBean>()

    fun setData(rows: ArrayList<CoinSelectBean>) {
        mData.clear()
        mData.addAll(rows)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    /**
     * The row is inflated with the adapter's context rather than with the parent's context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_swap_coin_select, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(mData[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.find(R.id.tv_title)
        private val coin: View = itemView.find(R.id.ll_coin)
        private val symbol: TextView = itemView.find(R.id.tv_symbol)
        private val fullName: TextView = itemView.find(R.id.tv_full_name)
        private val selected: View = itemView.find(R.id.iv_selected)

        fun bind(row: CoinSelectBean) {
            val data = row.data
            if (data.isTitle) {
                title.visibility = View.VISIBLE
                coin.visibility = View.GONE
                title.text = data.title
                // The listener is cleared because this view may previously have been bound as a
                // coin row with a listener.
                itemView.setOnClickListener(null)
                return
            }
            title.visibility = View.GONE
            coin.visibility = View.VISIBLE
            symbol.text = data.symbol.toUpperCase()
            fullName.text = data.fullName
            // INVISIBLE keeps the check mark's space, so selected and unselected rows stay
            // aligned.
            selected.visibility = if (row.isSelected) View.VISIBLE else View.INVISIBLE
            itemView.setOnClickListener { onSelected(data) }
        }
    }
}
