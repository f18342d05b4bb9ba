package com.caltezo.okex.ui.spot.orderhistory

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.order.MergeOrder
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.core.ktx.addS
import com.caltezo.core.ktx.divS
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.mulS
import com.caltezo.core.ktx.subS
import com.caltezo.okex.R

/**
 * Rows of the order records. An empty list shows one row with the empty message; the rows of
 * each entrust type are drawn by the subclass.
 */
abstract class OrderHistoryAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mData = ArrayList<MergeOrder>()

    /** "common_entrust", "plan_entrust", "track_entrust", "iceberg_entrust" or "twap_entrust". */
    var entrustType = OrderHistoryPresenter.COMMON_ENTRUST

    abstract fun setCancelOrderListener(clickCancel: (Int) -> Unit)

    abstract fun setOrderListener(click: (Int) -> Unit)

    abstract fun getViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    fun setData(list: ArrayList<MergeOrder>, entrustType: String) {
        this.entrustType = entrustType
        mData = ArrayList(list)
        notifyDataSetChanged()
    }

    fun findCoinPair(symbol: String): CoinPairsBean.CoinPairsItem? = CoinPairManager.queryCoinPair(symbol)

    /**
     * Decimal arithmetic on the amounts as the server sends them: [operator] is "+", "-", "*" or
     * "/"; an empty or bad value counts as 0.
     */
    fun calc(value: String?, other: String, operator: String): String = when (operator) {
        "+" -> value.addS(other)
        "-" -> value.subS(other)
        "/" -> value.divS(other)
        else -> value.mulS(other)
    }

    override fun getItemViewType(position: Int): Int = if (mData.isEmpty()) TYPE_EMPTY else TYPE_ORDER

    override fun getItemCount(): Int = if (mData.isEmpty()) 1 else mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            if (viewType == TYPE_EMPTY) {
                EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_empty, parent, false))
            } else {
                getViewHolder(parent)
            }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvEmpty: TextView = itemView.find(R.id.tv_empty)

        fun bind(text: String) {
            tvEmpty.text = text
        }
    }

    companion object {
        const val TYPE_EMPTY = 0
        const val TYPE_ORDER = 1
    }
}
