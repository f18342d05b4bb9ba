package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.okex.ui.spot.buysell.manager.DepthGearItem

object FuturesDepthGearManager {

    /**
     * Cache per getDepthGearKey. Entries are never removed here, so a list lives as long as this
     * object.
     */
    private val gearMap = HashMap<String, ArrayList<DepthGearItem>>()

    /**
     * 档位数据加载
     */
    fun loadDepthGear(contract: Contract, callback: (ArrayList<DepthGearItem>) -> Unit) {
        val contractKey = getDepthGearKey(contract)
        val cacheList = gearMap[contractKey]
        if (cacheList != null) {
            // 有缓存数据直接回调缓存
            callback(cacheList)
        } else {
            // Config levels are parsed with toSafeDouble, and the first level starts selected. If
            // the config has no levels, nothing is cached and the callback is not called.
            var itemList = FuturesContractHelper.getInstance().getContractDepthLevels(contract.id)?.mapIndexed { index, level ->
                DepthGearItem(level.toSafeDouble(), level, index == 0)
            }?.let {
                ArrayList(it)
            }
            // 回调数据 缓存数据
            itemList?.let {
                // handleDepthGear later changes selection on this same list, so a later load from
                // cache returns that selection.
                gearMap[contractKey] = it
                callback(it)
            }
        }

    }

    /**
     * 点击item后回调价格
     */
    fun handleDepthGear(contract: Contract, position: Int): Double? {
        val gearList = gearMap[getDepthGearKey(contract)]
        if (gearList == null || gearList[position] == null) {
            return null
        }
        // Exactly one item ends up selected, the one at position.
        gearList.forEachIndexed { index, item ->
            item.isSelected = position == index
        }
        // 为当前点击选项
        return gearList[position].gear
    }


    /**
     * 缓存key值：合约币种 + 法币单位 + 合约类型
     */
    private fun getDepthGearKey(contract: Contract): String {
        // The native currency mark is part of the key, so each currency setting has its own gear
        // list.
        return contract.symbol + "_" + FuturesContractHelper.getInstance().getNativeCurrencyMark() + "_" + contract.type
    }

}
