/*
 * Shows fiat currency menu items and colours the one matching the configured legal currency,
 * ignoring case. A tap reports the item's title through onPick. setData replaces the whole list
 * and redraws it.
 */
package com.caltezo.otc.b2c.adapter

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.ktx.bindView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.common.bean.MenuItem

/**
 * The fiat currencies to choose from (type: the caller's legal_type), the selected one marked; a
 * tap hands the currency code on.
 */
class OtcLegalListAdapter(val activity: Activity, val type: Int, val onPick: (String) -> Unit) :
        RecyclerView.Adapter<OtcLegalListAdapter.VH>() {

    /**
     * The adapter owns this copy, so later changes to the list passed to setData do not reach it.
     */
    private val dataSet = arrayListOf<MenuItem>()

    fun setData(list: List<MenuItem>) {
        dataSet.clear()
        dataSet.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = dataSet.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(activity).inflate(R.layout.item_otc_legal, parent, false))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = dataSet[position]
        // The match ignores case: a title "cny" matches a configured "CNY" and is coloured primary
        // blue.
        val selected = item.title.equals(C2CConfig.getLegalCurrency(), true)
        holder.tvName.text = item.title.toUpperCase()
        holder.tvName.setTextColor(ContextCompat.getColor(activity, if (selected) R.color.primary_blue_color else R.color.title_color))
        // The title goes out in its stored case, not in the upper-cased form shown on screen.
        holder.itemView.setOnClickListener { onPick(item.title) }
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView by bindView(R.id.tv_name)
    }
}
