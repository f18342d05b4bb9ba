/*
 * Keeps an order book current and shapes it for display: incremental levels are merged into a full
 * snapshot by price lookup, levels can be grouped into buckets of a fixed price step, and amount
 * strings are filled either as whole counts or as compact figures, chosen by a stored swap or
 * delivery setting. Merging and formatting change the given Depth in place. Bucketing builds new
 * rows and keeps the input order on both sides.
 */
package com.caltezo.okex.ui.futures.manager

import android.view.View
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.util.DecimalFormats
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.formatAdaptive
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.toSafeLong
import com.caltezo.core.util.DecimalUtil
import com.caltezo.core.util.NetworkUtils
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.futures.trade.view.FuturesTradeHeaderView

/**
 * Depth helpers of the futures trade page, the kline depth and deal pages: merge incremental depth,
 * bucket depth by a price gear, format amounts in contracts or coin, convert contracts to coin.
 */
object FuturesDepthUtils {

/**
 * 增量深度数据处理
 *
 * @param depth 全量深度数据
 * @param response 增量深度数据
 */
fun mergeIncrementalDepth(depth: BuySellDepthBean.Depth, response: BuySellDepthBean.Depth) {
    // For each ask level, a known price with amount 0 is deleted and a known price with a positive
    // amount has its row replaced. An unknown price is inserted only when both price and amount
    // are positive, and a negative amount on a known price changes nothing.
    if (response.mAsks != null) {
        val length = response.mAsks.size
        for (i in 0 until length) {
            val price = response.mAsks[i].mPrice
            val amount = response.mAsks[i].mAmount
            // The lookup needs depth.mAsks sorted by price. A negative result is read as the
            // complement of the insertion point, which index.inv() turns back into the slot that
            // keeps the list sorted.
            val index = NetworkUtils.binarySearch(depth.mAsks, price)
            if (index >= 0) {
                if (amount == 0.0)
                    depth.mAsks.removeAt(index)
                else if (amount > 0.0)
                    depth.mAsks[index] = response.mAsks[i]
            } else {
                if (toSafeDouble(price) > 0 && amount > 0)
                    depth.mAsks.add(index.inv(), response.mAsks[i])
            }
        }
    }
    // Bids follow the same rules as asks, and a null side in the update is skipped, so an update
    // may carry only one side.
    if (response.mBids != null) {
        val length = response.mBids.size
        for (i in 0 until length) {
            val price = response.mBids[i].mPrice
            val amount = response.mBids[i].mAmount
            val index = NetworkUtils.binarySearch(depth.mBids, price)
            if (index >= 0) {
                if (amount == 0.0)
                    depth.mBids.removeAt(index)
                else if (amount > 0.0)
                    depth.mBids[index] = response.mBids[i]
            } else {
                if (toSafeDouble(price) > 0 && amount > 0)
                    depth.mBids.add(index.inv(), response.mBids[i])
            }
        }
    }

}

/**
 * 合约张数换算为币数量：unitAmount / last * contract，任一参数为0时返回0
 */
fun proportionalValue(unitAmount: Double, contract: Double, last: Double): Double {
    // Any zero input gives 0 without dividing. Example: unitAmount 100, last 50 and contract 3
    // give 100 / 50 * 3 = 6.
    return if (unitAmount == 0.0 || last == 0.0 || contract == 0.0) {
        0.0
    } else {
        (unitAmount / last) * contract
    }
}

/**
 * 深度数据合并
 *
 * @param depthList 深度列表
 * @param type 1:买  其他:卖
 * @param ladder 合并梯度
 * @param size 合并后条目上限
 * @param symbol 币种
 * @param rate 价格乘数
 * @return 合并后的深度列表
 */
fun convertDepthLadder(depthList: ArrayList<BuySellDepthBean.Depth.DepthItem>?, type: Int, ladder: Double, size: Int, symbol: String, rate: Double = 1.0): ArrayList<BuySellDepthBean.Depth.DepthItem> {
    var resultList = ArrayList<BuySellDepthBean.Depth.DepthItem>()
    // 深度为空
    if (depthList.isNullOrEmpty()) {
        return resultList
    }
    // 梯度为0时不合并
    if (ladder == 0.0) {
        // This returns depthList itself rather than a copy, so changing the result also changes
        // the input.
        return depthList
    }
    // tmpLadder is the lower edge of the open bid bucket or the upper edge of the open ask bucket.
    // tempDepthItem is that bucket's row, and its amount grows while later prices fall inside it,
    // so only adjacent entries can share a bucket.
    var tmpLadder = 0.0
    var tempDepthItem = BuySellDepthBean.Depth.DepthItem()
    when (type) {
        // 买：倒序遍历，结果插入列表头部
        1 -> {
            for (i in depthList.size - 1 downTo 0) {
                val item = depthList[i]
                val tmpPrice = DecimalUtil.multiply(item.mPrice, rate)

                // Bid buckets are half-open, [tmpLadder, tmpLadder + ladder), so a price equal to
                // the upper edge starts the next bucket.
                if (tmpPrice >= tmpLadder && tmpPrice < (tmpLadder + ladder)) {
                    tempDepthItem.mAmount = DecimalUtil.add(tempDepthItem.mAmount, item.mAmount)
                } else {
                    if (resultList.size > 0) {
                        // 若结果列表个数大于0，判断第一个深度条目
                        val firstItem = resultList[0]
                        // The bucket being closed sits at index 0, because new bid buckets are
                        // inserted at the head.
                        if (tempDepthItem.mAmount == 0.0 || tempDepthItem.mPrice == 0.0) {
                            // 数量或价格为0，删除该深度条目
                            resultList.remove(firstItem)
                        }
                    }

                    // 符合个数要求
                    if (resultList.size >= size) {
                        // The limit is checked only before a new bucket opens, so at most size
                        // rows are returned.
                        break
                    }

                    // 根据精度值进行向下取值
                    tmpLadder = DecimalUtil.multiply(DecimalUtil.roundDown(DecimalUtil.divideDown(tmpPrice, ladder, 1), 0), ladder)
                    // 若 tmpLadder 为 0
                    if (tmpLadder == 0.0) {
                        // Floor example: price 101.7 with ladder 0.5 gives 203.4, which rounds
                        // down to 203, and 203 * 0.5 = 101.5, so the bucket spans 101.5 up to 102.
                        // A price below one ladder floors to 0 and ends the walk.
                        break
                    }

                    tempDepthItem = makeNewFuturesDepthItem(tmpLadder, item.mAmount, symbol)
                    resultList.add(0, tempDepthItem)
                }
            }
        }

        else -> {
            for (item in depthList) {
                val tmpPrice = DecimalUtil.multiply(item.mPrice, rate)
                // A zero price ends the ask walk, so that entry and every entry after it are left
                // out.
                if (tmpPrice == 0.0)
                    break

                // Ask buckets are (tmpLadder - ladder, tmpLadder], so the upper edge is included.
                if (tmpPrice > (tmpLadder - ladder) && tmpPrice <= tmpLadder) {
                    tempDepthItem.mAmount = DecimalUtil.add(tempDepthItem.mAmount, item.mAmount)
                } else {
                    if (resultList.size > 0) {
                        // 若结果列表个数大于0，判断最后一个深度条目
                        val lastItem = resultList[resultList.size - 1]
                        // Here the bucket being closed is the last row, because ask buckets are
                        // appended.
                        if (tempDepthItem.mAmount == 0.0 || tempDepthItem.mPrice == 0.0) {
                            // 数量或价格为0，删除该深度条目
                            resultList.remove(lastItem)
                        }
                    }

                    // 符合个数要求
                    if (resultList.size >= size)
                        break

                    // 根据精度值进行向上取值
                    tmpLadder = DecimalUtil.multiply(DecimalUtil.roundUp(DecimalUtil.divideUp(tmpPrice, ladder, 1), 0), ladder)
                    // Ceiling example: price 101.7 with ladder 0.5 gives 203.4, which rounds up to
                    // 204, and 204 * 0.5 = 102.0. A price of exactly 102.0 also maps to 204 and
                    // stays in that bucket.
                    if (tmpLadder == 0.0)
                        break

                    tempDepthItem = makeNewFuturesDepthItem(tmpLadder, item.mAmount, symbol)
                    resultList.add(tempDepthItem)
                }
            }
        }
    }
    // Only the bucket still open when the loop ends gets its amount string here, because
    // makeNewFuturesDepthItem sets none.
    tempDepthItem.mStrAmount = tempDepthItem.mAmount.formatAdaptive()

    return resultList
}

fun makeNewFuturesDepthItem(ladder: Double, amount: Double, symbol: String): com.caltezo.biz.bean.spot.BuySellDepthBean.Depth.DepthItem {
    return BuySellDepthBean.Depth.DepthItem().apply {
        this.mPrice = ladder
        this.mStrPrice = FuturesSettings.getPriceFormat(symbol).format(ladder)
        this.mAmount = amount
    }
}

// 永续合约数量单位处理
fun formatSwapDepthAmounts(tmpDepth: BuySellDepthBean.Depth, symbol: String): BuySellDepthBean.Depth {
    // Setting value 1 shows each amount as a whole number, and any other value uses compact
    // formatting for symbol. map is used only for its side effect on each item, and the same Depth
    // is returned.
    if (SwapSettings.getSwapAmount(OKexApp.getApplication()) == 1) {
        tmpDepth.mAsks.map {
            it.mStrAmount = it.mAmount.toSafeLong().toString()
        }
        tmpDepth.mBids.map {
            it.mStrAmount = it.mAmount.toSafeLong().toString()
        }
    } else {
        tmpDepth.mAsks.map {
            it.mStrAmount = DecimalFormats.formatCompact(it.mAmount, symbol)
        }
        tmpDepth.mBids.map {
            it.mStrAmount = DecimalFormats.formatCompact(it.mAmount, symbol)
        }
    }
    return tmpDepth
}

// 交割合约数量单位处理
fun formatDepthAmounts(tmpDepth: BuySellDepthBean.Depth, symbol: String): BuySellDepthBean.Depth {
    // This works the same way as the swap version, but the choice comes from the delivery contract
    // unit setting.
    if (FuturesSettings.getContractUnitType(OKexApp.getApplication()) == 1) {
        tmpDepth.mAsks.map {
            it.mStrAmount = it.mAmount.toSafeLong().toString()
        }
        tmpDepth.mBids.map {
            it.mStrAmount = it.mAmount.toSafeLong().toString()
        }
    } else {
        tmpDepth.mAsks.map {
            it.mStrAmount = DecimalFormats.formatCompact(it.mAmount, symbol)
        }
        tmpDepth.mBids.map {
            it.mStrAmount = DecimalFormats.formatCompact(it.mAmount, symbol)
        }
    }
    return tmpDepth
}

}

/**
 * view!! throws when the header has no view yet, so call this only after the view is set.
 */
fun <T : View> FuturesTradeHeaderView.find(id: Int): T = view!!.find<T>(id)
