/*
 * Adapter that lists spot orders from an internal copy of the data, each row showing side, price,
 * amount, filled size, symbol prefix and creation time, with a cancel button that passes the
 * tapped order to cancel. When there are no orders, the single row instead calls watchAll(true).
 * setData replaces the list and redraws. setCoinPair only stores the pair, which is read on the
 * next bind. getItemViewType and getItemCount both depend only on the list size, so the row type
 * and row count always change together.
 */
package com.caltezo.okex.ui.spot.buysell

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.OrderHistoryBean
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.okex.R

/**
 * Shows up to four orders; an empty list shows a single "watch all" row instead.
 */
class BuySellAdapter(
    val context: Context,
    val cancel: ((OrderHistoryBean.OrderItem) -> Unit),
    val watchAll: ((showAllCoinPair: Boolean) -> Unit)
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only read in bindData for the symbol prefix; changing it does not notify, so rows already on
     * screen keep their old prefix until rebound.
     */
    private var mCoinPair: CoinPairsBean.CoinPairsItem? = null

    private var mData: ArrayList<OrderHistoryBean.OrderItem> = ArrayList()

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not shown;
     * passing null leaves zero orders and the single empty row.
     */
    fun setData(data: ArrayList<OrderHistoryBean.OrderItem>?) {
        mData.clear()
        if (data != null)
            mData.addAll(data)
        notifyDataSetChanged()
    }

    fun setCoinPair(item: CoinPairsBean.CoinPairsItem) {
        mCoinPair = item
    }

    /**
     * The cancel listener reads mData[position] when clicked, using the position bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (holder is ViewHolder) {
            holder.bindData(mData[position], mCoinPair)
            holder.tv_order_cancel?.setOnClickListener {
                cancel(mData[position])
            }
        } else if (holder is EmptyViewHolder) {
            holder.tv_watch_all?.setOnClickListener {
                watchAll(true)
            }
        }
    }

    /**
     * Type 1 inflates the empty layout; any other type inflates an order row.
     */
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.spot_empty_view, parent, false)
                holder = BuySellAdapter.EmptyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_buy_sell, parent, false)
                holder = BuySellAdapter.ViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets type 2 when at least one order exists.
        return if (mData.size == 0) 1 else 2
    }

    override fun getItemCount(): Int {
        // For example, 7 orders give 4 rows, 3 orders give 3 rows and 0 orders give 1 empty row.
        return if (mData.size == 0) 1 else if (mData.size <= 4) mData.size else 4
    }

    class EmptyViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_watch_all by bindView<TextView>(R.id.tv_watch_all)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var buy_sell_type = itemView.find<TextView>(R.id.buy_sell_type)
        var tv_trade_type = itemView.find<TextView>(R.id.tv_trade_type)
        var tv_time = itemView.find<TextView>(R.id.tv_time)
        var tv_order_cancel = itemView.find<TextView>(R.id.tv_order_cancel)
        var tv_amount = itemView.find<TextView>(R.id.tv_amount)
        var tv_price = itemView.find<TextView>(R.id.tv_price)
        var tv_volume = itemView.find<TextView>(R.id.tv_volume)

        fun bindData(data: OrderHistoryBean.OrderItem, mCoinPair: CoinPairsBean.CoinPairsItem?) {
            // Only a side equal to 1 is shown as a green buy; any other value is shown as a red
            // sell.
            if (data.side.toSafeInt() == 1) {
                buy_sell_type?.setBackgroundResource(R.drawable.buy_sell_btn_green_r3)
                buy_sell_type?.text = itemView.context.resources.getString(R.string.buy)
            } else {
                buy_sell_type?.setBackgroundResource(R.drawable.buy_sell_btn_red_r3)
                buy_sell_type?.text = itemView.context.resources.getString(R.string.sell)
            }

            // INVISIBLE rather than GONE keeps the button's space, so order types 3 and 4 keep the
            // same row layout.
            tv_order_cancel?.visibility = if (data.orderType == 3 || data.orderType == 4) View.INVISIBLE else View.VISIBLE

            // For order type 1, the price column shows quoteSize instead of price.
            if (data.orderType == 1) {
                tv_price?.text = data.quoteSize
            } else {
                tv_price?.text = data.price
            }

            // A null or empty size clears the amount text.
            if (!data.size.isNullOrEmpty()) {
                tv_amount?.text = data.size
            } else {
                tv_amount?.text = ""
            }

            tv_volume?.text = data.filledSize

            // Takes the part of the symbol before the first underscore and upper-cases it, so
            // "btc_usdt" becomes "BTC"; with no pair set, the text is left unchanged.
            if (mCoinPair != null) {
                val symbol = mCoinPair.symbol
                val list = symbol.split("_")
                if (list.isNotEmpty()) {
                    tv_trade_type?.text = list[0].toUpperCase()
                }
            }

            // Orders created today show only the clock time; older ones use formatDate's default
            // pattern.
            if (DateUtils.isToday(data.createTime)) {
                tv_time?.text = data.createTime.formatDate("HH:mm:ss")
            } else {
                tv_time?.text = data.createTime.formatDate()
            }
        }
    }
}
