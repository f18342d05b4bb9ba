/*
 * Reacts to depth data by fetching the gear options for the current coin's symbol, storing them on
 * the presenter, and then reapplying the gear flagged as selected; the depth data passed in is
 * never read.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager

class DepthRefreshHandler(val presenter: BuySellPresenter) : (BuySellDepthBean.Depth?) -> Unit {

    override fun invoke(data: BuySellDepthBean.Depth?) {
        // Requires a current coin, because the non-null assertion throws before the lookup if
        // there is none.
        DepthGearManager.getGear(presenter.currentCoin()!!.symbol) { array ->
            presenter.updateDepthGears(array)
            presenter.depthGears?.forEachIndexed { index, depthGearItem ->
                val value = depthGearItem.gear
                val label = depthGearItem.gearText
                // A selected gear has its value and position applied, and then its index is passed
                // to resetGear.
                if (depthGearItem.isSelected) {
                    presenter.applyGear(value, index)
                    presenter.resetGear(index)
                }
            }
        }
    }

}
