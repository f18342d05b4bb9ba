/*
 * Caches, per symbol and coin code, the list of depth price steps a swap contract offers and
 * tracks which step is selected. loadDepthGear fills the cache on first use and hands the list to
 * a callback. handleDepthGear then changes the selection inside that same cached list, so it finds
 * nothing until loadDepthGear has stored a list for the key.
 */
package com.caltezo.okex.ui.swap.manager

import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.okex.swap.manager.SwapCoinsManager
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

object SwapDepthGearManager {

    private val gearMap = HashMap<String, ArrayList<DepthGearItem>>()

    fun loadDepthGear(contract: SwapFuturesCoinListResp.SwapContractItem, callback: (ArrayList<DepthGearItem>) -> Unit) {
        val key = getDepthGearKey(contract)
        if (gearMap[key] != null) {
            callback(gearMap[key]!!)
            return
        }
        // If the helper returns null, nothing is cached and the callback never runs; otherwise
        // each level keeps its raw value plus a double, and only index 0 starts selected.
        SwapContractHelper.getInstance().getDepthLevels(contract.contract)?.let {
            gearMap[key] = it.withIndex()
                .map { DepthGearItem(BigSafeDecimal.toSafeDouble(it.value), it.value, it.index == 0) }
                .toCollection(ArrayList())

            callback(gearMap[key]!!)
        }
    }

    fun handleDepthGear(contract: SwapFuturesCoinListResp.SwapContractItem, position: Int): DepthGearItem? {
        val gears = gearMap[getDepthGearKey(contract)]
        if (gears?.get(position) == null) return null
        gears?.forEachIndexed { index, item ->
            item.isSelected = position == index
        }
        return gears?.get(position)
    }

    private fun getDepthGearKey(contract: SwapFuturesCoinListResp.SwapContractItem): String {
        val symbol = SwapCoinsManager.querySymbol(contract)
        return "${symbol}_${SwapContractHelper.getInstance().coinCode}"
    }
}
