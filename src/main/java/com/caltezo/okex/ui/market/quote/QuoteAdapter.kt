/*
 * Holds one flat list of rows: either spot tickers, or futures rows of types TYPE_TITLE,
 * TYPE_INDEX and contract tickers. Each setter replaces the whole list. updateIndex later swaps
 * the index data into matching TYPE_TITLE rows. Rows of TYPE_INDEX use the title layout (view type
 * 1) and every other row uses the quote layout. Binding formats each kind into the same
 * name/volume/last/change cells, and a click hands the raw row object to onClick.
 */
package com.caltezo.okex.ui.market.quote

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.core.ktx.formatCoinSymbol
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R

/**
 * The rows of a quote page: spot tickers, or futures coins each with a header, its contract rows
 * and its index row. A tap hands the row's ticker (a spot DataBean or a QuoteTicker) to onClick.
 */
class QuoteAdapter(private val context: Context, private val onClick: (Any) -> Unit) :
        RecyclerView.Adapter<QuoteAdapter.Holder>() {

    /**
     * Mixes TickerBean.Resp.DataBean and QuoteFuturesModel.QuoteTicker objects, and binding tells
     * them apart by type.
     */
    private val rows = ArrayList<Any>()

    fun setSpotTickers(list: List<TickerBean.Resp.DataBean>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    fun setFuturesTickers(list: QuoteFuturesModel.QuoteTickerList) {
        rows.clear()
        rows.addAll(list.mData)
        notifyDataSetChanged()
    }

    /**
     * A pushed index value goes to the index row of that coin.
     */
    fun updateIndex(symbol: String, index: FutureTickerBean.TickerIndex) {
        // Every TYPE_TITLE row whose name matches the symbol, ignoring case, gets the new index
        // and is redrawn. If no row matches, nothing changes.
        rows.forEachIndexed { position, row ->
            if (row is QuoteFuturesModel.QuoteTicker && row.type == QuoteFuturesModel.QuoteTicker.TYPE_TITLE
                    && row.name.equals(symbol, true)) {
                row.data = index
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val row = rows[position]
        // Only TYPE_INDEX rows get view type 1 (the title layout), and all others get 0.
        return if (row is QuoteFuturesModel.QuoteTicker && row.type == QuoteFuturesModel.QuoteTicker.TYPE_INDEX) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val layout = if (viewType == 1) R.layout.item_quote_title else R.layout.item_quote
        return Holder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = rows[position]
        // The listener is set on every bind, so a recycled holder reports the row it currently
        // shows.
        holder.itemView.setOnClickListener { onClick(row) }
        if (row is TickerBean.Resp.DataBean) {
            // A spot change such as "2.5%" loses its percent sign and is parsed to 2.5. A null
            // volume or last price shows as empty text.
            holder.bind(formatCoinSymbol(row.symbol ?: ""), row.volume ?: "", row.last ?: "", row.changePercentage?.replace("%", "").toSafeDouble())
            return
        }
        val ticker = row as QuoteFuturesModel.QuoteTicker
        when (ticker.type) {
            // A TYPE_INDEX row fills only its name, in upper case.
            QuoteFuturesModel.QuoteTicker.TYPE_INDEX -> holder.name.text = ticker.name.toUpperCase()
            QuoteFuturesModel.QuoteTicker.TYPE_TITLE -> {
                // A TYPE_TITLE row must carry a TickerIndex; it is shown as the coin's index price
                // with four decimals and no volume.
                val index = ticker.data as FutureTickerBean.TickerIndex
                holder.bind(context.getString(R.string.quote_index, ticker.name.toUpperCase()), "",
                        index.last.formatDecimal(4), index.changePercent)
            }
            else -> {
                val data = ticker.data as FutureTickerBean.Ticker
                // Contract rows show the volume with no decimals and the last price with four.
                holder.bind(contractName(ticker.name, data), data.volume.formatDecimal(0), data.last.formatDecimal(4), data.changePercent)
            }
        }
    }

    private fun contractName(name: String, ticker: FutureTickerBean.Ticker): String {
        // A swap gets the swap label; types 1, 2 and 3 give this week, next week and month, and
        // any other type gives quarter. For example, "btc" with type 2 becomes "BTC" plus the
        // next-week label.
        val period = when (ticker.contractType) {
            FavoriteManager.FUTURE_TYPE_SWAP -> R.string.swap
            1 -> R.string.chart_futures_this_week
            2 -> R.string.chart_futures_next_week
            3 -> R.string.chart_futures_month
            else -> R.string.chart_futures_quarter
        }
        return name.toUpperCase() + " " + context.getString(period)
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tv_quote_name)

        /**
         * changePercent is in percent; a rise shows in the positive colour with a plus sign.
         */
        fun bind(title: String, volume: String, last: String, changePercent: Double) {
            name.text = title
            // Only the name view is cached, so the other cells are looked up on every bind.
            itemView.findViewById<TextView>(R.id.tv_quote_volume).text = volume
            itemView.findViewById<TextView>(R.id.tv_quote_last).text = last
            val change = itemView.findViewById<TextView>(R.id.tv_quote_change)
            // A change of exactly 0 counts as a rise, so it shows "+" on the positive colour. A
            // negative value gets no added sign and the negative colour.
            change.text = (if (changePercent >= 0) "+" else "") + changePercent.formatDecimal(2) + "%"
            change.setBackgroundColor(ContextCompat.getColor(context, if (changePercent >= 0) R.color.darkPositive else R.color.darkNegative))
        }
    }
}
