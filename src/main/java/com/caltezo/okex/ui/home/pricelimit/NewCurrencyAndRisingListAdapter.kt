package com.caltezo.okex.ui.home.pricelimit

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.okex.R

/**
 * The rows of the home ranking lists (item_home_new_currency): the base coin, " / quote", the last
 * price, its valuation and the 24h change.
 */
class NewCurrencyAndRisingListAdapter {

    class NewCurrencyAndRisingListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val symbolView: TextView = itemView.findViewById(R.id.tv_symbol)
        val quoteView: TextView = itemView.findViewById(R.id.tv_quote)
        val lastView: TextView = itemView.findViewById(R.id.tv_last)
        val cnyView: TextView = itemView.findViewById(R.id.tv_cny)
        val changeView: TextView = itemView.findViewById(R.id.tv_change)
    }
}
