/*
 * Binds one position-level row by writing the ladder, size range, maximum leverage and maintenance
 * ratio as text into four labels, which are found once when the holder is created.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.caltezo.biz.bean.futures.FuturesPositionLevel
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.R

class PositionLevelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var levelView: TextView = itemView.findViewById(R.id.positionLevel)
    private var amountView: TextView = itemView.findViewById(R.id.positionAmount)
    private var leverageView: TextView = itemView.findViewById(R.id.leverage)
    private var marginRate: TextView = itemView.findViewById(R.id.marginRate)

    fun onBind(futuresPositionLevel: FuturesPositionLevel) {
        levelView.text = futuresPositionLevel.ladder
        // The range joins minSize and maxSize with a hyphen, so 1 and 500 give 1-500.
        amountView.text = "${futuresPositionLevel.minSize}-${futuresPositionLevel.maxSize}"
        // Leverage is shown as given, while the ratio below is scaled by 100, so 0.005 becomes
        // 0.50%.
        leverageView.text = futuresPositionLevel.maxLeverage
        // maintenance ratio shown as a percentage with two decimals
        marginRate.text = "${DecimalFormats.formatFixedDigits(futuresPositionLevel.maintenanceRatio.toSafeDouble() * 100, 2)}%"
    }
}
