/*
 * Binds the header row of the risk-level list. It reads the fragment's selected contract through a
 * weak reference, looks up that contract's unit amount, and shows it as a plain number inside a
 * formatted string resource.
 */
package com.caltezo.okex.ui.swap.menu.positionsLevel

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.okex.R
import com.caltezo.okex.swap.manager.SwapCoinsManager
import java.lang.ref.WeakReference

class HeaderHolder(itemView: View, private val fragmentWeakRef: WeakReference<SwapRiskLevelFragment>) : RecyclerView.ViewHolder(itemView) {
    private val unitAmountView: TextView = itemView.findViewById(R.id.unitAmount)

    fun onBind() {
        // If the fragment is gone the text is left as it was. An unknown contract shows 0.
        fragmentWeakRef.get()?.run {
            unitAmountView.text = getString(
                R.string.swap_risk_level_unitAmount,
                DecimalFormats.formatPlainNumber(SwapCoinsManager.queryContractWithContract(currentContract)?.unitAmount ?: 0.0)
            )
        }
    }
}
