/*
 * Handles incoming depth data by reloading the current coin's gear list into the presenter and
 * restoring the selected gear's value and index; the data argument is not used.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearManager

class DepthUpdateHandler(val presenter: BuySellPresenter) : (BuySellDepthBean.Depth?) -> Unit {

    override fun invoke(data: BuySellDepthBean.Depth?) {
        // A current coin must be set, or the assertion throws here.
        DepthGearManager.getGear(presenter.currentCoin()!!.symbol) { array ->
            presenter.updateDepthGears(array)
            presenter.depthGears?.forEachIndexed { index, depthGearItem ->
                val value = depthGearItem.gear
                val label = depthGearItem.gearText
                // Only gears marked selected trigger applyGear followed by resetGear with the same
                // index.
                if (depthGearItem.isSelected) {
                    presenter.applyGear(value, index)
                    presenter.resetGear(index)
                }
            }
        }
    }

}
