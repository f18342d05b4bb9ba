package com.caltezo.okex.ui.futures.menu.riskfund

import android.view.View
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.okex.ui.futures.menu.bills.FilterMenu

/**
 * Opens the coin menu of the risk fund; the picked coin's fund is shown.
 */
class SymbolClickListener(private val activity: RiskFundActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        FuturesCoinsManager.loadFuturesCoins { coins ->
            val names = coins.map { it.symbolDesc.toUpperCase() }
            FilterMenu(v, names, names.indexOf((v as? android.widget.TextView)?.text?.toString())) { position ->
                activity.selectSymbol(coins[position].symbol)
            }.show()
        }
    }
}
