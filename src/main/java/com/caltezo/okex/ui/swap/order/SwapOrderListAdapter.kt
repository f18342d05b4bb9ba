/*
 * Keeps its own copy of the orders and draws one item_swap_order row per order. Each bind reads
 * the fragment through the weak reference to get the price format and the list kind. The click
 * listeners look the fragment up again at click time, so a row that outlives its fragment does
 * nothing when tapped. The side label and its colour come from the order's side and system type,
 * and the status label from its status code.
 */
package com.caltezo.okex.ui.swap.order

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.swap.SwapOrderListResp
import com.caltezo.biz.bean.swap.SwapOrderListResp.SwapOrderBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.core.ktx.find
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * Rows of a swap order list. Open orders can be cancelled; liquidation orders (system types 2
 * and 4) open their explanation. The fragment is held weakly.
 */
class SwapOrderListAdapter(private val fragmentWeakRef: WeakReference<SwapOrderBaseFragment>,
                           orders: List<SwapOrderBean>?) : RecyclerView.Adapter<SwapOrderListAdapter.Holder>() {

    /**
     * This is a private copy, so later changes to the list passed in do not show until setData or
     * addData runs.
     */
    private val mData = ArrayList<SwapOrderBean>()

    init {
        orders?.let { mData.addAll(it) }
    }

    /**
     * Replaces the rows; null empties the list.
     */
    fun setData(orders: List<SwapOrderBean>?) {
        mData.clear()
        orders?.let { mData.addAll(it) }
        // notifyDataSetChanged redraws every row, not only the rows that changed.
        notifyDataSetChanged()
    }

    /**
     * Appends a further page.
     */
    fun addData(orders: List<SwapOrderBean>?) {
        orders?.let { mData.addAll(it) }
        // This also redraws every row, although only the appended rows are new.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_swap_order, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(mData[position])
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val contractName: TextView = itemView.find(R.id.tv_contract_name)
        private val side: TextView = itemView.find(R.id.tv_side)
        private val time: TextView = itemView.find(R.id.tv_time)
        private val price: TextView = itemView.find(R.id.tv_price)
        private val amount: TextView = itemView.find(R.id.tv_amount)
        private val dealAmount: TextView = itemView.find(R.id.tv_deal_amount)
        private val avgPrice: TextView = itemView.find(R.id.tv_avg_price)
        private val status: TextView = itemView.find(R.id.tv_status)
        private val cancel: TextView = itemView.find(R.id.btn_cancel)
        private val liquidationInfo: View = itemView.find(R.id.iv_liquidation_info)

        fun bind(order: SwapOrderBean) {
            // If the fragment is gone, the row is not rebound and keeps what it showed for an
            // earlier order.
            val fragment = fragmentWeakRef.get() ?: return
            val context = itemView.context
            val isLong = order.side == SwapOrderListResp.Constance.SIDE_LONG
            val isLiquidation = order.systemType == SwapOrderListResp.Constance.SYSTEM_TYPE_2 ||
                    order.systemType == SwapOrderListResp.Constance.SYSTEM_TYPE_4
            contractName.text = order.contractName
            // Orders with system type 0 are told apart by order type: 3 and 4 have their own
            // labels, and any other type falls back on the side. Liquidation types and all other
            // system types each have their own long and short pair.
            side.setText(when {
                order.systemType == 0 && order.orderType == 3 -> R.string.swap_long_02
                order.systemType == 0 && order.orderType == 4 -> R.string.swap_short_02
                order.systemType == 0 -> if (isLong) R.string.swap_long_01 else R.string.swap_short_01
                isLiquidation -> if (isLong) R.string.swap_long_03 else R.string.swap_short_03
                else -> if (isLong) R.string.swap_long_04 else R.string.swap_short_04
            })
            // The colour depends only on the side, not on the system type or the order type.
            side.setTextColor(ContextCompat.getColor(context, if (isLong) R.color.primary_green_color else R.color.primary_red_color))
            time.text = order.createTime
            val symbol = SwapSettings.getSettlementSymbol()
            val format = fragment.mPriceFormat
            // Without a price format, the raw Double is shown through toString.
            price.text = symbol + (format?.format(order.price) ?: order.price.toString())
            // This same text goes to the liquidation dialog, so the dialog shows the average price
            // as the row does.
            val avgPriceText = symbol + (format?.format(order.priceAvg) ?: order.priceAvg.toString())
            avgPrice.text = avgPriceText
            val unit = context.getString(R.string.futures_available_cont)
            // Amounts are always labelled in contracts, whatever the amount unit setting is.
            amount.text = "${order.amount} $unit"
            dealAmount.text = "${order.dealAmount} $unit"
            // STATUS_TYPE_1 and STATUS_TYPE_6 both show filled, and STATUS_TYPE_4 and
            // STATUS_TYPE_11 show cancelled. Any code not listed shows processing.
            status.setText(when (order.status) {
                SwapOrderListResp.Constance.STATUS_TYPE_0 -> R.string.swap_order_status_pending
                SwapOrderListResp.Constance.STATUS_TYPE_1, SwapOrderListResp.Constance.STATUS_TYPE_6 -> R.string.swap_order_status_filled
                SwapOrderListResp.Constance.STATUS_TYPE_4, SwapOrderListResp.Constance.STATUS_TYPE_11 -> R.string.swap_order_status_cancelled
                else -> R.string.swap_order_status_processing
            })
            val isOpen = fragment.orderStatus == SwapOrderListResp.Constance.ORDER_TYPE_NOT_DEAL
            // Cancel appears only in the open order list, and only for orders with system type 0.
            cancel.visibility = if (isOpen && order.systemType == 0) View.VISIBLE else View.GONE
            // Listeners are set again on every bind, so a recycled row acts on the order it now
            // shows.
            cancel.setOnClickListener { fragmentWeakRef.get()?.showCancelOrderConfirm(order.id) }
            liquidationInfo.visibility = if (isLiquidation) View.VISIBLE else View.GONE
            liquidationInfo.setOnClickListener { fragmentWeakRef.get()?.loadLiquidationInfo(order, avgPriceText) }
        }
    }
}
