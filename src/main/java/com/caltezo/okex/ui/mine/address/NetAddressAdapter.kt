/*
 * Shows the server's withdrawal targets as a list, one row for each target in the order they were
 * given. setData swaps the whole list and redraws every row. Binding marks only the rows whose
 * name equals selectedData. A tap passes that row's target to onSelect.
 */
package com.caltezo.okex.ui.mine.address

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.common.AssetBean
import com.caltezo.okex.R

/**
 * The kinds of receiver an internal address can name (the server's withdrawal targets), one row
 * each; the one named selectedData carries a mark. A tap hands the target to onSelect.
 */
class NetAddressAdapter(val context: Context, private val selectedData: String,
                        private val onSelect: (AssetBean.WithdrawTarget) -> Unit) : RecyclerView.Adapter<NetAddressAdapter.Holder>() {

    /**
     * Owned by the adapter and only changed through setData, so the caller's list can change
     * freely after it is handed over.
     */
    private val targets = ArrayList<AssetBean.WithdrawTarget>()

    fun setData(list: List<AssetBean.WithdrawTarget>) {
        targets.clear()
        targets.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(context).inflate(R.layout.item_1_text, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val target = targets[position]
        holder.tvName.text = target.name
        // selectedData is fixed when the adapter is built, so a tap does not move the mark; a new
        // mark needs a new adapter.
        holder.ivSelected.visibility = if (target.name == selectedData) View.VISIBLE else View.GONE
        // The listener captures the target bound at this position, so a recycled row always
        // reports its current target.
        holder.itemView.setOnClickListener { onSelect(target) }
    }

    override fun getItemCount(): Int = targets.size

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_item)
        val ivSelected: ImageView = itemView.findViewById(R.id.iv_select)
    }
}
