/*
 * Builds up to 25 rows of order-book depth for a chart list and hands each row to a DepthItemView
 * when it is bound. Each row pairs a sell level, taken from the end of the asks list, with a buy
 * level, taken from the start of the bids list. updateDepth and updateFuturesDepth each refill
 * threadDataList and record the largest amount seen in maxValue. They then publish a copy as
 * dataList and post notifyDataSetChanged to the activity's UI thread. onBindViewHolder reads
 * dataList and maxValue, so every row is drawn against the same maximum.
 */
package com.caltezo.okex.ui.market.kline.ui.view

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.toSafeFloat
import com.caltezo.core.util.DensityUtil
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R
import com.caltezo.okex.ui.market.kline.ui.ChartActivity
import java.lang.ref.WeakReference

class ChartDepthAdapter(val activity: ChartActivity) :
    RecyclerView.Adapter<ChartDepthAdapter.ViewHolder>() {
    private lateinit var depthItem: DepthItem
    /**
     * darkSideColor is the price color when chart_theme is true, which is the default;
     * lightSideColor is used when it is false.
     */
    private val darkSideColor: Int
    private val lightSideColor: Int
    private val colorWhite: Int
    private val colorGray33: Int
    /**
     * Read before each refresh; if it has been cleared, no notify is posted.
     */
    private val weakActivityRef: WeakReference<ChartActivity>
    /**
     * The largest amount on either side among the built rows, passed to setData as the scale; it
     * stays 0.0 until the first update.
     */
    private var maxValue = 0.0
    @Volatile
    private var dataList = ArrayList<DepthItem>()
    /**
     * A reused scratch buffer, cleared at the start of each update and never shown directly.
     */
    private val threadDataList = ArrayList<DepthItem>()

    /**
     * One chart row, with a sell level and a buy level side by side. The float amounts are what
     * setData draws with.
     */
    inner class DepthItem {
        var buyId = ""
        var buyAmount = ""
        var buyPrice = ""
        var sellPrice = ""
        var sellAmount = ""
        var sellId = ""
        var buyAmountInt = 0f
        var sellAmountInt = 0f
    }

    init {
        colorWhite = ContextCompat.getColor(activity.applicationContext, R.color.white)
        colorGray33 = ContextCompat.getColor(activity.applicationContext, R.color.gray_33)
        darkSideColor = ContextCompat.getColor(activity.applicationContext, R.color.chart_color_text_444444)
        lightSideColor = ContextCompat.getColor(activity.applicationContext, R.color.gray_cc)
        weakActivityRef = WeakReference(activity)
    }

    class ViewHolder : RecyclerView.ViewHolder {
        var linChartView: DepthItemView

        constructor(itemView: View) : super(itemView) {
            linChartView = itemView.findViewById<View>(R.id.depthview) as DepthItemView
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val chartHolder = ViewHolder(
            LayoutInflater.from(activity.applicationContext).inflate(
                R.layout.item_depth_chart,
                parent,
                false
            )
        )
        // Gives every row a minimum height of 18dp, converted to pixels.
        chartHolder.itemView.minimumHeight = DensityUtil.dp2px(
            activity.applicationContext,
            18.toSafeFloat()
        )
        return chartHolder
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: ChartDepthAdapter.ViewHolder, position: Int) {
        // A position outside the current list returns early, and the holder keeps whatever it
        // showed before.
        if (dataList == null || dataList!!.size <= position || position < 0) {
            return
        }
        val depthItem = dataList!![position]
        if (depthItem == null) {
            return
        }
        // When the preference is unset it counts as true, giving white time text and the dark
        // price color.
        if (SPUtils.getBoolean("chart_theme", true)) {
            holder.linChartView.timeColor = colorWhite
            holder.linChartView.priceColor = darkSideColor
        } else {
            holder.linChartView.timeColor = colorGray33
            holder.linChartView.priceColor = lightSideColor
        }
        // The bar amounts are scaled against the maxValue from the latest update.
        holder.linChartView.setData(
            depthItem, 30,
            depthItem.buyAmountInt, depthItem.sellAmountInt,
            maxValue.toSafeFloat()
        )
    }

    override fun getItemCount(): Int {
        // This is 0 before any update and 25 after one.
        return dataList.size
    }

    /**
     * The refresh goes through runOnUiThread, so this may be called off the UI thread.
     * Calls from two threads at once take turns, so their rows are not added to one list together.
     */
    @Synchronized
    fun updateDepth(depth: BuySellDepthBean.Depth, recyclerView: RecyclerView) {
        threadDataList.clear()
        var rowMax = 0.0
        val sellLen = depth.mAsks.size
        val buyLen = depth.mBids.size
        // Rows 0 to 24 always give 25 items, even when a side has fewer levels; a missing side
        // keeps empty strings and 0f.
        for (i in 0..24) {
            depthItem = DepthItem()
            // With 10 asks, row 0 takes mAsks[9] and row 9 takes mAsks[0], and rows 10 to 24 have
            // no sell data.
            if (sellLen - 1 - i >= 0) {
                val item = depth.mAsks[sellLen - 1 - i] //最后一个为0,依次递减 maxIndex = 0
                // Ids are 1-based row numbers.
                depthItem!!.sellId = (i + 1).toString() + ""
                depthItem!!.sellPrice = item.mStrPrice

                depthItem!!.sellAmount = item.mStrAmount

                depthItem!!.sellAmountInt = item.mAmount.toSafeFloat()

                // rowMax is local, so maxValue is written only once, after every row has been
                // scanned.
                if (rowMax < item.mAmount) {
                    rowMax = item.mAmount
                }
            }

            // Bids go in order, so row i gets mBids[i].
            if (i < buyLen) {
                val item = depth.mBids[i]//第一个为0,依次递减
                depthItem!!.buyId = (i + 1).toString() + ""
                depthItem!!.buyPrice = item.mStrPrice
                depthItem!!.buyAmount = item.mStrAmount
                depthItem!!.buyAmountInt = item.mAmount.toSafeFloat()
                if (rowMax < item.mAmount) {
                    rowMax = item.mAmount
                }
            }
            threadDataList.add(depthItem!!)
        }
        maxValue = rowMax
        // The shallow copy keeps the next clear() of threadDataList from emptying the list being
        // displayed.
        dataList = threadDataList.clone() as ArrayList<DepthItem>

        // No notify is posted while scrolling or during layout, so the new rows show only when a
        // later notify runs.
        if (weakActivityRef.get() != null && !weakActivityRef.get()!!.isScrolling && !recyclerView.isComputingLayout) {
            weakActivityRef.get()!!.runOnUiThread {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Builds the same 25 rows as updateDepth, but updates maxValue in place while scanning and
     * checks only isScrolling before the refresh.
     */
    fun updateFuturesDepth(depth: BuySellDepthBean.Depth, showCoin: Boolean) {
        threadDataList.clear()
        maxValue = 0.0
        val sellLen = depth.mAsks.size
        val buyLen = depth.mBids.size
        for (i in 0..24) {
            // Each row gets a new DepthItem, so rows from an earlier copy are never changed.
            val temp = DepthItem()
            if (sellLen - 1 - i >= 0) {
                val item = depth.mAsks[sellLen - 1 - i] //最后一个为0,依次递减 maxIndex = 0
                temp.sellPrice = item.mStrPrice
                temp.sellId = (i + 1).toString() + ""
                temp.sellAmountInt = item.mAmount.toSafeFloat()
                if (showCoin) {
                    temp.sellAmount = item.mStrAmount
                } else {
                    temp.sellAmount = item.mStrAmount
                }
                if (maxValue < item.mAmount) {
                    maxValue = item.mAmount
                }
            }

            if (i < buyLen) {
                val item = depth.mBids[i]//第一个为0,依次递减
                temp.buyPrice = item.mStrPrice
                temp.buyId = (i + 1).toString() + ""
                temp.buyAmountInt = item.mAmount.toSafeFloat()
                if (showCoin) {
                    temp.buyAmount = item.mStrAmount
                } else {
                    temp.buyAmount = item.mStrAmount
                }
                if (maxValue < item.mAmount) {
                    maxValue = item.mAmount
                }
            }
            threadDataList.add(temp)
        }
        // The copy is published after maxValue is final, and both are set before the refresh is
        // posted.
        dataList = threadDataList.clone() as ArrayList<DepthItem>
        if (weakActivityRef.get() != null && !weakActivityRef.get()!!.isScrolling) {
            weakActivityRef.get()!!.runOnUiThread { notifyDataSetChanged() }
        }
    }
}
