/*
 * Binds the risk fund's records into rows of date and amount. The digit count and coin text are
 * held in the adapter and set from outside. Each setter rebinds every row with
 * notifyDataSetChanged, so calling both costs two full rebinds.
 */
package com.caltezo.okex.ui.futures.menu.riskfund

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureRiskBean
import com.caltezo.core.ktx.formatDate
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.okex.R

/**
 * The fund's weekly records: the date and the balance in the coin, to the coin's digits.
 */
class RiskFundAdapter(private val context: Context,
                      private val data: List<FutureRiskBean>) : RecyclerView.Adapter<RiskFundAdapter.RiskHolder>() {

    /**
     * This digit count is used for every amount until setDigital replaces it.
     */
    private var mDigital = 2
    private var mSymbol = ""

    fun setDigital(digital: Int) {
        mDigital = digital
        notifyDataSetChanged()
    }

    fun setSymbol(symbol: String) {
        mSymbol = symbol
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiskHolder =
            RiskHolder(LayoutInflater.from(context).inflate(R.layout.item_futures_risk_fund, parent, false))

    override fun onBindViewHolder(holder: RiskHolder, position: Int) {
        val bean = data[position]
        // Dates show as year-month-day only, so two records from the same day show the same date.
        holder.tvDate.text = bean.createDate.formatDate("yyyy-MM-dd")
        // The amount is formatted with mDigital as the digit count and followed by a space and
        // mSymbol.
        holder.tvAmount.text = "${bean.amount.formatDecimal(mDigital)} $mSymbol"
    }

    class RiskHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tv_risk_date)
        val tvAmount: TextView = itemView.findViewById(R.id.tv_risk_amount)
    }
}
