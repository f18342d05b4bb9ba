/*
 * Turns a raw futures order-book response into a BuySellDepthBean.Depth. Each ask or bid level is
 * a list of strings, with the price first and the quantity second. A level's quantity is either
 * kept as sent or converted with getCoinByContract, using the symbol's unit amount. The contract
 * unit setting, read from the app context, picks between the two. Both sides are converted the
 * same way, and the init flag is not read here.
 */
package com.caltezo.biz.bean.futures

import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.futures.manager.getCoinByContract
import com.caltezo.core.ktx.toSafeBigDecimal
import com.caltezo.core.ktx.toSafeDouble

class FuturesDepthResp {
    var asks: ArrayList<ArrayList<String>>? = null
    var bids: ArrayList<ArrayList<String>>? = null
    var init: Boolean = false

    /**
     * Each level must hold at least two strings, or the indexing throws. A null asks or bids list
     * leaves that side of the result empty. The unit amount is looked up once per call and reused
     * for every level.
     */
    fun convert(symbol: String): BuySellDepthBean.Depth {
        var mRamount = FuturesContractHelper.getInstance().getUnitAmountBySymbol(symbol)
        val depth = BuySellDepthBean.Depth()

        asks?.toList()?.forEach {
            val item = BuySellDepthBean.Depth.DepthItem()
            item.mPrice = toSafeDouble(it[0].toSafeBigDecimal())
            // 设置为 1 时直接使用原始数量，否则按合约换算
            if (FuturesSettings.getContractUnitType(AppContextHolder.getContext()) ==1) {
                item.mAmount = toSafeDouble(it[1].toSafeBigDecimal())
            } else {
                // The parsed price for the same level is passed in along with the quantity and the
                // unit amount.
                item.mAmount = getCoinByContract(toSafeDouble(it[1].toSafeBigDecimal()), mRamount, item.mPrice)
            }
            depth.mAsks.add(item)
        }
        bids?.forEach {
            val item = BuySellDepthBean.Depth.DepthItem()
            item.mPrice = toSafeDouble(it[0].toSafeBigDecimal())
            item.mAmount = toSafeDouble(it[1].toSafeBigDecimal())
            // The setting is read again for every level, so each level follows whatever value it
            // holds at that moment.
            if (FuturesSettings.getContractUnitType(AppContextHolder.getContext()) == 1) {
                item.mAmount = toSafeDouble(it[1].toSafeBigDecimal())
            } else {
                item.mAmount = getCoinByContract(toSafeDouble(it[1].toSafeBigDecimal()), mRamount, item.mPrice)
            }
            depth.mBids.add(item)
        }
        return depth
    }
}
