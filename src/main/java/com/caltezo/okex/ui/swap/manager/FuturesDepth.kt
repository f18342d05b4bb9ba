/*
 * Order-book helpers for the futures trade screens. Incremental updates are merged into a held
 * Depth by price lookup, and levels can be regrouped into price buckets of a given ladder step
 * after scaling by a rate. Amount texts are filled according to the amount-unit setting, and coin
 * amounts are converted to and from contract counts. The functions hold no state of their own; the
 * ladder and amount helpers work on the lists passed in, and the trailing extensions only forward
 * to the top-level functions.
 */
package com.caltezo.okex.ui.swap.manager

import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.biz.util.UsdRateProvider
import com.caltezo.core.ktx.divS
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatAdaptive
import com.caltezo.core.ktx.mulS
import com.caltezo.core.ktx.mulD
import com.caltezo.core.ktx.valueSafeOf
import com.caltezo.core.ktx.toSafeBigDecimal
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeInt
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.util.DecimalUtil
import com.caltezo.core.util.NetworkUtils
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.swap.trade.view.FuturesTradeHeaderView

/**
 * 根据正确的档位刻度计算深度
 * @param ladder 档位
 */
fun convertFuturesDepositListLadder(depthList: ArrayList<BuySellDepthBean.Depth.DepthItem>?, type: Int, ladder: Double, size: Int, contract: String, rate: Double): ArrayList<BuySellDepthBean.Depth.DepthItem> {
    val resultList: ArrayList<BuySellDepthBean.Depth.DepthItem>
    // A null or empty input gives a new empty list, whatever the ladder is.
    if (depthList.isNullOrEmpty()) {
        resultList = ArrayList()
    } else if (ladder != 0.0) {
        val oldDepthList = ArrayList<BuySellDepthBean.Depth.DepthItem>()
        // 当前合并档位的价格
        var tempTotal = 0.0
        // 当前临时档位对象
        var tempDepthItem = BuySellDepthBean.Depth.DepthItem()
        if (type == 1) {        //卖单
            // Asks are walked from the last index backward, and each new bucket is prepended, so
            // the buckets come out in the same direction as the input.
            for (i in depthList.size - 1 downTo 0) {
                val depthItem = depthList[i]
                val price = DecimalUtil.multiply(depthList[i].mPrice, rate)
                //  在合并区间内
                if (tempTotal - ladder < price && price <= tempTotal) {
                    tempDepthItem.mAmount = DecimalUtil.add(tempDepthItem.mAmount, depthItem.mAmount)
                } else {
                    if (oldDepthList.size > 0) {
                        val lastDepthItem = oldDepthList[0]
                        // A bucket left with a zero amount or price is dropped before the next one
                        // starts; for sells it sits at index 0.
                        if (tempDepthItem.mAmount == 0.0 || tempDepthItem.mPrice == 0.0) {
                            oldDepthList.remove(lastDepthItem)
                        }
                    }
                    // The cap is checked before a bucket is added, so at most size buckets are
                    // returned.
                    if (oldDepthList.size >= size) {
                        break
                    }
                    //  重新调整目标档位 这里是属于上取整的概念
                    tempTotal = DecimalUtil.multiply(DecimalUtil.roundUp(DecimalUtil.divideUp(price, ladder, 1), 0), ladder)
                    // A zero boundary ends the merge, leaving the remaining levels unmerged.
                    if (tempTotal == 0.0) {
                        break
                    }
                    tempDepthItem = makeNewFuturesDepthItem(tempTotal, depthItem.mAmount, contract)
                    oldDepthList.add(0, tempDepthItem)
                }
            }
        } else {        //买单
            for (i in depthList.indices) {
                val depthItem = depthList[i]
                val price = DecimalUtil.multiply(depthList[i].mPrice, rate)
                // Buy levels stop at the first zero price once it has been scaled by rate.
                if (price == 0.0) {
                    break
                }
                // A buy bucket covers [tempTotal, tempTotal + ladder), the mirror of the sell
                // side.
                if (tempTotal <= price && price < tempTotal + ladder) {
                    tempDepthItem.mAmount = DecimalUtil.add(tempDepthItem.mAmount, depthItem.mAmount)
                } else {
                    if (oldDepthList.size > 0) {
                        val lastDepthItem = oldDepthList[oldDepthList.size - 1]
                        if (tempDepthItem.mAmount == 0.0 || tempDepthItem.mPrice == 0.0) {
                            oldDepthList.remove(lastDepthItem)
                        }
                    }
                    if (oldDepthList.size >= size) {
                        break
                    }
                    // For example, price 10.3 and ladder 0.5 give 20.6, which rounds down to 20,
                    // so the boundary is 10.0. A price below one ladder step rounds to 0 and stops
                    // the loop below.
                    tempTotal = DecimalUtil.multiply(DecimalUtil.roundDown(DecimalUtil.divideDown(price, ladder, 1), 0), ladder)
                    if (tempTotal == 0.0) {
                        break
                    }
                    tempDepthItem = makeNewFuturesDepthItem(tempTotal, depthItem.mAmount, contract)
                    oldDepthList.add(tempDepthItem)
                }
            }
        }
        tempDepthItem.mStrAmount = tempDepthItem.mAmount.formatAdaptive()
        resultList = oldDepthList
    } else {
        // With a zero ladder, the input list itself is returned: rate is not applied and no
        // buckets are formed.
        resultList = depthList!!
    }
    return resultList
}


fun handleFuturesDepthIncrementalData(depth: BuySellDepthBean.Depth, response: BuySellDepthBean.Depth) {
    var size: Int
    var index: Int
    var i: Int
    //增量数据处理
    if (response.mAsks != null) {
        size = response.mAsks.size
        i = 0
        index = 0
        while (i < size) {
            val priceStr = response.mAsks[i].mPrice
            val amount = response.mAsks[i].mAmount
            // Asks and bids must already be sorted by price for this lookup. A negative result is
            // read as the bitwise complement of the insertion point, so inv() below recovers it
            // and keeps the list sorted.
            index = NetworkUtils.binarySearch(depth.mAsks, priceStr)
            if (index >= 0) {
                //增量、修改或删除
                if (amount == 0.0) { //删除
                    depth.mAsks.removeAt(index)
                } else if (amount > 0) { //增量或修改
                    depth.mAsks.set(index, response.mAsks[i])
                }
                i++
                continue
            } else { //新的一档
                // A new level is inserted only when both its price and its amount are positive, so
                // a removal for an unknown price is ignored.
                if (Double.valueSafeOf(priceStr) > 0 && amount > 0) {
                    depth.mAsks.add(index.inv(), response.mAsks[i])
                }
            }
            i++
        }
    }
    if (response.mBids != null) {
        size = response.mBids.size
        i = 0
        index = 0
        while (i < size) {
            val priceStr = response.mBids[i].mPrice
            val amount = response.mBids[i].mAmount
            // Bids follow the same find, remove, replace or insert rules as asks.
            index = NetworkUtils.binarySearch(depth.mBids, priceStr)
            if (index >= 0) {
                if (amount == 0.0) {
                    depth.mBids.removeAt(index)
                } else if (amount > 0) {
                    depth.mBids.set(index, response.mBids[i])
                }
                i++
                continue
            } else { //新的一档
                if (Double.valueSafeOf(priceStr) > 0 && amount > 0) {
                    depth.mBids.add(index.inv(), response.mBids[i])
                }
            }
            i++
        }
    }
}


fun makeNewFuturesDepthItem(ladder: Double, amount: Double, contract: String): BuySellDepthBean.Depth.DepthItem {
    val newDepthItem = BuySellDepthBean.Depth.DepthItem()
    newDepthItem.mPrice = ladder
    // The bucket price text uses the contract's configured price format. mStrAmount is not set
    // here.
    newDepthItem.mStrPrice = SwapSettings.getPriceFormat(OKexApp.getApplication(), contract).format(ladder)
    newDepthItem.mAmount = amount
    return newDepthItem
}

/**
 * The !! throws when the header has no view, so this only works while that view exists.
 */
fun <T : View> FuturesTradeHeaderView.find(id: Int): T {
    return view!!.find(id)
}

fun handleDepthAmount(tmpDepth: BuySellDepthBean.Depth): BuySellDepthBean.Depth {
    // Setting 1 shows whole contract counts by truncating the amount to a Long; any other value
    // uses the compact decimal text. Both lists are changed in place and the same Depth is
    // returned.
    if (SwapSettings.getSwapAmount(OKexApp.getApplication()) == 1) { //合约  1/usdt or cny
        tmpDepth.mAsks.map { it.mStrAmount = it.mAmount.toSafeLong().toString() }
        tmpDepth.mBids.map { it.mStrAmount = it.mAmount.toSafeLong().toString() }
    } else {
        tmpDepth.mAsks.map { it.mStrAmount = DecimalFormats.formatCompactValue(it.mAmount) }
        tmpDepth.mBids.map { it.mStrAmount = DecimalFormats.formatCompactValue(it.mAmount) }
    }
    return tmpDepth
}


fun getCoinByContract(unitAmount: Double, contract: Double, last: Double, isWithRate: Boolean = false): Double {
    // Any zero input returns 0 instead of dividing by zero.
    return if (unitAmount == 0.0 || contract == 0.0 || last == 0.0) {
        0.0
    } else {
        // With isWithRate, last is first divided by the USD rate, so a price in local currency
        // becomes a USD price.
        val price = if (isWithRate) last.divS(UsdRateProvider.getUsdRate()).toSafeDouble() else last
        // For example, unitAmount 100, contract 5 and last 50000 give 500 / 50000 = 0.01 coin.
        unitAmount.mulD(contract).divS(price).toSafeDouble()
    }
}

fun getContractByCoin(coin: Double, price: Double, unitAmount: Double, isWithRate: Boolean = false): Int {
    return getContractByCoinWithLever(coin, price, unitAmount, 1, isWithRate)
}

fun getContractByCoinWithLever(coin: Double, price: Double, unitAmount: Double, lever: Int, isWithRate: Boolean = false): Int {
    // A zero in any input returns 0 contracts; the one-contract minimum below does not apply to
    // this case.
    return if (unitAmount == 0.0 || price == 0.0 || coin == 0.0 || lever == 0) {
        0
    } else {
        val realPrice = if (isWithRate) price.divS(UsdRateProvider.getUsdRate()).toSafeDouble() else price
        // The result is coin × price × lever / unitAmount. For example, 0.01 coin at 50000 with
        // lever 10 and unitAmount 100 gives 50 contracts.
        var contract = coin.mulS(realPrice).mulS(lever.toSafeDouble()).divS(unitAmount).toSafeDouble()
        //价格合约张数限制
        if (contract < 1) {
            contract = 1.0
        }
        contract.toSafeBigDecimal().toSafeInt()
    }
}

/**
 * The ladder merge above, called on the list of levels.
 */
@JvmName("convertFuturesDepositListLadderOf")
fun ArrayList<BuySellDepthBean.Depth.DepthItem>?.convertFuturesDepositListLadder(type: Int, ladder: Double, size: Int, contract: String, rate: Double): ArrayList<BuySellDepthBean.Depth.DepthItem> =
        convertFuturesDepositListLadder(this, type, ladder, size, contract, rate)

/**
 * Merges an update into this book, as handleFuturesDepthIncrementalData does.
 */
@JvmName("handleFuturesDepthIncrementalDataOf")
fun BuySellDepthBean.Depth.handleFuturesDepthIncrementalData(response: BuySellDepthBean.Depth) =
        handleFuturesDepthIncrementalData(this, response)

/**
 * The amount texts of this book in the amount unit, as handleDepthAmount does.
 */
@JvmName("handleDepthAmountOf")
fun BuySellDepthBean.Depth.handleDepthAmount(): BuySellDepthBean.Depth = handleDepthAmount(this)
