/*
 * Lists the pairs of one group with their ticker. The current pair is marked by symbol, so the
 * mark survives setData and sorting. Sorting reorders the held list in place, and a later setData
 * replaces that order. Rows whose change value is missing or has no leading minus use the subtitle
 * or green colour, and only a leading "-" gives red.
 */
package com.caltezo.okex.ui.spot.buysell.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R
import com.caltezo.okex.extension.formatCoinPair

/**
 * Right column of the pair menu: the pairs of the chosen group with last price and change; the
 * current pair is marked. On the margin page ("2") each pair shows its highest leverage.
 */
class CoinPairRightAdapter(val context: Context, private val systemType: String,
                           private val onItemClick: (CoinPairsItem) -> Unit) :
        RecyclerView.Adapter<CoinPairRightAdapter.ViewHolder>() {

    private val mData = ArrayList<CoinMenuDetailItem>()
    /**
     * Kept as a symbol rather than an item, so the mark still matches after the data is reloaded
     * with new objects.
     */
    private var currentSymbol: String? = null

    fun setData(data: List<CoinMenuDetailItem>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun setCurrentCoinPair(item: CoinPairsItem) {
        currentSymbol = item.symbol
        notifyDataSetChanged()
    }

    /** By 24 h change; [ascending] false puts the biggest gain first. */
    fun sortByChange(ascending: Boolean) {
        // The percent sign is stripped before parsing, so "+2.5%" sorts as 2.5 and "-1.2%" as
        // -1.2.
        sortBy(ascending) { it.ticker?.changePercentage?.replace("%", "").toSafeDouble() }
    }

    /** By last price; [ascending] false puts the highest price first. */
    fun sortByPrice(ascending: Boolean) {
        sortBy(ascending) { it.ticker?.last.toSafeDouble() }
    }

    private fun sortBy(ascending: Boolean, selector: (CoinMenuDetailItem) -> Double) {
        // Sorts the held list in place and then redraws it.
        if (ascending) mData.sortBy(selector) else mData.sortByDescending(selector)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coin_menu_pair, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // A row with no pair is not bound and gets no click listener.
        val pair = item.coinPair ?: return
        holder.tvPair.text = formatCoinPair(pair)
        holder.tvPair.isSelected = pair.symbol == currentSymbol
        // The leverage is shown only on the margin page ("2") and only for a positive maximum
        // leverage. The text itself is set in every case.
        holder.tvLeverage.visibility = if (systemType == "2" && pair.maxMarginLeverage > 0) View.VISIBLE else View.GONE
        holder.tvLeverage.text = context.getString(R.string.spot_leverage_times, pair.maxMarginLeverage)
        val ticker = item.ticker
        // A missing ticker shows "--" for both the price and the change.
        holder.tvPrice.text = ticker?.last ?: "--"
        val change = ticker?.changePercentage
        holder.tvChange.text = change ?: "--"
        // The colour follows the sign of the change text: null gives the subtitle colour, a
        // leading "-" gives red, and anything else, such as "0.00%", gives green.
        holder.tvChange.setTextColor(ContextCompat.getColor(context, when {
            change == null -> R.color.subtitle_color
            change.startsWith("-") -> R.color.primary_red_color
            else -> R.color.primary_green_color
        }))
        holder.itemView.setOnClickListener { onItemClick(pair) }
    }

    override fun getItemCount(): Int = mData.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvPair: TextView = itemView.find(R.id.tv_pair)
        val tvLeverage: TextView = itemView.find(R.id.tv_leverage)
        val tvPrice: TextView = itemView.find(R.id.tv_price)
        val tvChange: TextView = itemView.find(R.id.tv_change)
    }
}
