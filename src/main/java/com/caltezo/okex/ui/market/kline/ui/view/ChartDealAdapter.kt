/*
 * Holds the deal rows built from one of three response types and binds each row to a DealItemView,
 * taking time and price colours from the saved chart theme. Every setData replaces the whole list
 * and redraws it, so rows from an earlier feed never mix with new ones.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.market.kline.DealFuturesKlineBean
import com.caltezo.biz.bean.market.kline.DealKLineBean
import com.caltezo.biz.bean.market.kline.v3.DealSwapBean
import com.caltezo.biz.util.TimeParser
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R

/**
 * The latest deals of the chart's deals tab, one DealItemView row each, in the colours of the
 * chart theme.
 */
class ChartDealAdapter(private val context: Context) : RecyclerView.Adapter<ChartDealAdapter.ViewHolder>() {

    /**
     * One row: time in milliseconds, side (1 or 4 buy, 2 or 3 sell), price and volume as shown.
     */
    class DealData(val time: Long, val type: Int, val price: String, val volume: String)

    private val dataList = ArrayList<DealData>()

    fun setData(data: DealKLineBean) {
        dataList.clear()
        /**
         * A null price or amount becomes an empty string, so each row always has text to show.
         */
        data.forEach { dataList.add(DealData(it.createdDate, it.side, it.price ?: "", it.amount ?: "")) }
        notifyDataSetChanged()
    }

    fun setData(data: DealFuturesKlineBean) {
        dataList.clear()
        data.forEach { dataList.add(DealData(it.createdDate, it.type, it.price ?: "", it.amount ?: "")) }
        notifyDataSetChanged()
    }

    fun setData(data: DealSwapBean) {
        dataList.clear()
        data.forEach {
            // This feed gives the side as text and the time as a timestamp string; "sell" maps to
            // 2 and any other side to 1, and the time is parsed to milliseconds.
            dataList.add(DealData(TimeParser.parseMillis(it.timestamp), if (it.side == "sell") 2 else 1, it.price ?: "", it.size ?: ""))
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_deal_chart, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The theme flag is read on every bind and defaults to true, which gives white time and
        // light grey price; false uses dark grey for both.
        if (SPUtils.getBoolean("chart_theme", true)) {
            holder.dealView.timeColor = ContextCompat.getColor(context, R.color.white)
            holder.dealView.priceColor = ContextCompat.getColor(context, R.color.gray_cc)
        } else {
            holder.dealView.timeColor = ContextCompat.getColor(context, R.color.gray_33)
            holder.dealView.priceColor = ContextCompat.getColor(context, R.color.gray_33)
        }
        holder.dealView.setData(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val dealView: DealItemView = itemView.findViewById(R.id.dealview)
    }
}
