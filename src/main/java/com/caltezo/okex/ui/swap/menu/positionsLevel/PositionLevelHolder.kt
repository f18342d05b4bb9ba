/*
 * Fills one row of the risk-level table from a SwapRiskLevelBean: the tier id, the amount range,
 * the maximum leverage and the margin rate. A null bean leaves the row's earlier text in place,
 * which matters when views are recycled.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.SwapRiskLevelBean
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R

class PositionLevelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val levelView: TextView = itemView.findViewById(R.id.positionLevel)
    private val amountView: TextView = itemView.findViewById(R.id.positionAmount)
    private val leverageView: TextView = itemView.findViewById(R.id.leverage)
    private val marginRate: TextView = itemView.findViewById(R.id.marginRate)

    fun onBind(bean: SwapRiskLevelBean?) {
        bean?.run {
            levelView.text = id.toString()
            // Shown as min-max with plain formatting, so 1 and 10000 read "1-10000".
            amountView.text = DecimalFormats.formatPlainNumber(minAmount) + "-" + DecimalFormats.formatPlainNumber(maxAmount)
            leverageView.text = DecimalFormats.formatPlainNumber(maxLevelRate.toSafeDouble()).toString()
            // The rate is a fraction scaled by 100 with two fixed digits, so 0.005 becomes
            // "0.50%".
            marginRate.text =  DecimalFormats.formatFixedDigits(positionMarginRate * 100, 2) + "%"

        }
    }
}
