/*
 * Shows the selected depth gear's text and loads the contract's depth at that gear, sending
 * results to the view through DepthCallback.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.okex.ui.futures.manager.FuturesDepthManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

/**
 * Shows the selected depth gear and reloads the depth for it.
 */
class GearListHandler(private val presenter: FuturesTradePresenter, private val contract: Contract) : (ArrayList<DepthGearItem>) -> Unit {
    override fun invoke(gears: ArrayList<DepthGearItem>) {
        // With no selected item nothing loads, while each of several selected items loads in turn
        // and the last one's text stays shown.
        gears.forEach {
            if (it.isSelected) {
                val price = it.gear
                presenter.view?.showDepthGear(it.gearText)
                FuturesDepthManager.loadSymbol(contract, price, DepthCallback(presenter), "trade")
            }
        }
    }
}
