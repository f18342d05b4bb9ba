/*
 * Holds an order-book snapshot and turns it into a BuySellDepthBean.Depth. Each ask and bid row is
 * read as a price at index 0 and an amount at index 1, both parsed through BigSafeDecimal into
 * doubles. For every row, the swap-amount setting decides whether the amount stays as given or
 * goes through getCoinByContract with the contract's unit amount and that row's price. A null asks
 * or bids list adds no rows.
 */
package com.caltezo.biz.bean.swap

import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.futures.manager.getCoinByContract
import com.caltezo.core.ktx.BigSafeDecimal

class FuturesDepthResp {

    var init: Boolean = false
    var contract: String = ""
    var asks: ArrayList<ArrayList<String>>? = null
    var bids: ArrayList<ArrayList<String>>? = null
    var time: String = ""

    /**
     * The contract argument, not the contract field, selects the unit amount, which is looked up
     * once for all rows.
     */
    fun convert(contract: String): BuySellDepthBean.Depth {
        val unitAmount = SwapContractHelper.getInstance().getUnitAmountOf(contract)
        val depth = BuySellDepthBean.Depth()
        // A row with fewer than two entries throws IndexOutOfBoundsException.
        asks?.toList()?.forEach {
            val item = BuySellDepthBean.Depth.DepthItem()
            item.mPrice =
                    BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[0]))
            // Setting 1 keeps the raw contract amount; otherwise it is converted to coin
            if (SwapSettings.getSwapAmount(AppContextHolder.getContext()) == 1) {
                item.mAmount =
                        BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[1]))
            } else {
                item.mAmount = getCoinByContract(BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[1])), unitAmount, item.mPrice)
            }
            depth.mAsks.add(item)
        }

        bids?.forEach {
            val item = BuySellDepthBean.Depth.DepthItem()
            item.mPrice = BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[0]))
            item.mAmount =
                    BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[1]))
            if (SwapSettings.getSwapAmount(AppContextHolder.getContext()) == 1) {
                item.mAmount =
                        BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[1]))
            } else {
                item.mAmount = getCoinByContract(BigSafeDecimal.toSafeDouble(BigSafeDecimal(it[1])), unitAmount, item.mPrice)
            }

            depth.mBids.add(item)
        }

        return depth
    }
}
