/*
 * Shows margin account rows in a RecyclerView and reports a tapped row's item through callBack.
 * The caller passes in two lists, a full one and a second one, through setData, and the
 * noZeroSelect flag picks which list drives the item count and binding. updateSelect flips that
 * flag and refreshes the whole list. Each row shows a symbol, a force-close price, a coloured
 * risk-rate label and two balance blocks.
 */
package com.caltezo.okex.ui.mine.asset.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.LeverageResp
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.limitFmt
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toUpperSymbol
import com.caltezo.okex.R

class LeverageAssetsAdapter(val context: Context, private var noZeroSelect: Boolean, val callBack: (LeverageResp) -> Unit) : RecyclerView.Adapter<LeverageAssetsAdapter.ViewHolder>() {

    private val mDatas = arrayListOf<LeverageResp>()
    /**
     * The adapter never builds this list itself; setData replaces both lists together with
     * whatever the caller passes.
     */
    private val mNoZeroDatas = arrayListOf<LeverageResp>()

    fun setData(datas: ArrayList<LeverageResp>, noZeroDatas: ArrayList<LeverageResp>) {
        this.mDatas.clear()
        this.mDatas.addAll(datas)
        this.mNoZeroDatas.clear()
        this.mNoZeroDatas.addAll(noZeroDatas)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: LeverageAssetsAdapter.ViewHolder, position: Int) {
        // The same flag that getItemCount uses picks the list here, so position indexes the list
        // whose size was reported.
        val data = if (noZeroSelect) mNoZeroDatas[position] else mDatas[position]

        holder?.bindData(data)
        holder?.itemView?.setOnClickListener {
            callBack(data)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeverageAssetsAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assets_leverage, null))
    }

    override fun getItemCount() = if (noZeroSelect) mNoZeroDatas.size else mDatas.size

    /**
     * Turns a ratio into a percentage: 0.1234 becomes 12.34, which is formatted by limitFmt with 2
     * and given a "%" suffix. A ratio of 12 gives 1200, which shows as the fixed "≥1000%" text.
     */
    private fun makeRiskStr(riskRate: Double): String {
        val rate = 100 * riskRate
        return if (rate >= 1000) "≥1000%" else {
            limitFmt(2, rate) + "%"
        }
    }

    /**
     * A full refresh is needed because switching lists can change the item count as well as every
     * row.
     */
    fun updateSelect(isSelect: Boolean) {
        this.noZeroSelect = isSelect
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once for each holder and reused on every bind.
         */
        private val tvCoinTitle = itemView?.find<TextView>(R.id.tv_coin_title)
        private val tvClosePrice = itemView?.find<TextView>(R.id.tv_close_price)
        private val tvRiskRate = itemView?.find<TextView>(R.id.tv_risk_rate)
        private val tvCoinNameFirst = itemView?.find<TextView>(R.id.tv_coin_name_first)
        private val tvAvailableFirst = itemView?.find<TextView>(R.id.tv_available_first)
        private val tvHoldFirst = itemView?.find<TextView>(R.id.tv_hold_first)
        private val tvBorrowFirst = itemView?.find<TextView>(R.id.tv_borrow_first)
        private val tvCoinNameSecond = itemView?.find<TextView>(R.id.tv_coin_name_second)
        private val tvAvailableSecond = itemView?.find<TextView>(R.id.tv_available_second)
        private val tvHoldSecond = itemView?.find<TextView>(R.id.tv_hold_second)
        private val tvBorrowSecond = itemView?.find<TextView>(R.id.tv_borrow_second)

        fun bindData(data: LeverageResp) {
            tvCoinTitle?.text = data.productSymbol.toUpperSymbol()
            // A null price sets the text to null; otherwise the price is formatted with 4
            // decimals.
            tvClosePrice?.text = data.forceClosePrice?.let { formatDecimal(it, 4) }

            // Branch order sets priority: liquidated beats any rate, then a missing rate, then 10
            // or more (1000%). After that, a rate above the pre-warning ratio shows green and any
            // lower rate shows red.
            if (data.block) {
                tvRiskRate?.text = context.getString(R.string.margin_liquidated)
                tvRiskRate?.setTextColor(ContextCompat.getColor(context, R.color.title_color))
            } else if (data.riskRate.isEmpty()) {
                tvRiskRate?.text = "--"
                tvRiskRate?.setTextColor(ContextCompat.getColor(context, R.color.title_color))
            } else if (data.riskRate.toSafeDouble() >= 10) {
                tvRiskRate?.text = context.getString(R.string.risk_thousand)
                tvRiskRate?.setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
            } else if (data.riskRate.toSafeDouble() > data.marginRiskPreRatio.toSafeDouble()) {
                tvRiskRate?.text = context.getString(R.string.margin_risk_safe, makeRiskStr(data.riskRate.toSafeDouble()))
                tvRiskRate?.setTextColor(ContextCompat.getColor(context, R.color.primary_green_color))
            } else {
                tvRiskRate?.text = context.getString(R.string.margin_risk, makeRiskStr(data.riskRate.toSafeDouble()))
                tvRiskRate?.setTextColor(ContextCompat.getColor(context, R.color.primary_red_color))
            }

            val balanceList = data.balanceList
            // The balance section needs two entries. With a null list or fewer than two entries,
            // the balance views are not written in this call.
            if (balanceList == null || balanceList.size < 2) return

            // Entry 0 fills the first block and entry 1 fills the second, and entries after those
            // are not shown. Amounts use 8 decimals, and a null field gives null text.
            tvCoinNameFirst?.text = balanceList[0]?.currencySymbol?.toUpperCase()
            tvAvailableFirst?.text = balanceList[0]?.available?.let { formatDecimal(it, 8) }
            tvHoldFirst?.text = balanceList[0]?.hold?.let { formatDecimal(it, 8) }
            tvBorrowFirst?.text = balanceList[0]?.borrow?.let { formatDecimal(it, 8) }

            tvCoinNameSecond?.text = balanceList[1]?.currencySymbol?.toUpperCase()
            tvAvailableSecond?.text = balanceList[1]?.available?.let { formatDecimal(it, 8) }
            tvHoldSecond?.text = balanceList[1]?.hold?.let { formatDecimal(it, 8) }
            tvBorrowSecond?.text = balanceList[1]?.borrow?.let { formatDecimal(it, 8) }
        }

    }
}
