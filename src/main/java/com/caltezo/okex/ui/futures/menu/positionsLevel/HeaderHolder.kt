/*
 * Fills a list header's unit-amount label with the contract unit amount for the hosting fragment's
 * current symbol, looked up on every bind, formatted as a plain number and inserted into a string
 * resource.
 */
package com.caltezo.okex.ui.futures.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.okex.R

import java.lang.ref.WeakReference

class HeaderHolder(itemView: View, private val fragmentWeakRef: WeakReference<FuturesPositionLevelFragment>) : RecyclerView.ViewHolder(itemView) {

    private val unitAmountView: TextView = itemView.findViewById(R.id.unitAmount)

    fun onBind() {
        // The fragment is held only weakly, so once it has been collected, binding leaves the
        // label unchanged.
        fragmentWeakRef.get()?.let { fragment ->
            unitAmountView.text = fragment.getString(R.string.swap_risk_level_unitAmount,
                    DecimalFormats.formatPlainNumber(FuturesContractHelper.getInstance().getUnitAmountBySymbol(fragment.currentSymbol)))
        }
    }
}
