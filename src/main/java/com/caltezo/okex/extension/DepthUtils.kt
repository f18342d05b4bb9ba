/*
 * Turns an order book for one coin pair into lists of DepthItem values for display and keeps them
 * current. handleDepthResp builds both sides from a full snapshot, and handleDepthIncrementalData
 * then edits those same lists in place, finding each price with NetworkUtils.binarySearch.
 * convertDepthListLadder groups one side's levels into price buckets of width ladder. getDepthItem
 * and makeDepthItem build the items and format their strings with the pair's digit limits. Inserts
 * depend on mAsks and mBids staying in the order binarySearch expects, since a missing price is
 * placed at the inverted result.
 */
package com.caltezo.okex.extension

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.spot.BuySellDepthBean
import com.caltezo.core.ktx.formatAdaptive
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.formatRoundedPlain
import com.caltezo.core.ktx.toSafeDouble
import com.caltezo.core.ktx.valueSafeOf
import com.caltezo.core.util.DecimalUtil
import com.caltezo.core.util.NetworkUtils

/**
 * 生成聚合深度数据
 */
fun convertDepthListLadder(
    depthList: ArrayList<BuySellDepthBean.Depth.DepthItem>?,//原深度list
    type: Int,//1 买 or 2 卖
    ladder: Double, //档位
    size: Int,//档位数量
    isDepthMerge: Boolean,
    coinPair: CoinPairsBean.CoinPairsItem,
    needMerge: Boolean
): ArrayList<BuySellDepthBean.Depth.DepthItem> {
    // A null or empty list gives a new empty list, never null.
    if (depthList?.size ?: 0 == 0) {
        return ArrayList()
    }

    // A zero ladder returns the caller's own list instance, unmerged, so later edits to the result
    // also change the input.
    if (ladder == 0.0) {//无聚合档位直接返回
        return depthList!!
    }

    val mDepthListLadder = ArrayList<BuySellDepthBean.Depth.DepthItem>()
    // priceTmp starts at 0, so the first positive price falls outside any bucket and opens the
    // first one.
    var priceTmp = 0.0
    var depthItem = BuySellDepthBean.Depth.DepthItem()

    when (type) {
        //type = 1, 买单档位刷新
        1 -> {
            // Bids are read from the end backwards, and each new bucket goes in at index 0, so the
            // output keeps the input's order.
            for (i in depthList!!.indices.reversed()) {
                val depthTmp = depthList[i]
                val currentPrice = depthList[i].mPrice

                //聚合当前档位(priceTmp-ladder<当前价格<=priceTmp)
                if (priceTmp - ladder < currentPrice && currentPrice <= priceTmp && needMerge) {
                    depthItem.mAmount = DecimalUtil.add(depthItem.mAmount, depthTmp.mAmount)

                } else {//新增档位 or 总档位完成，跳出循环
                    // mDepthListLadder[0] is the bucket now being closed. Its amount string is set
                    // here, and it is dropped if it is negligible or has a zero price.
                    if (mDepthListLadder.size > 0) {
                        depthItem.mStrAmount = depthItem.mAmount.formatAdaptive()
                        //删除占位符
                        val depthItemTmp = mDepthListLadder[0]
                        if (depthItemTmp.mStrAmount == "0.000" || depthItem.mAmount < 0.001
                            || depthItem.mPrice == 0.0
                        ) {
                            mDepthListLadder.remove(depthItemTmp)
                        }
                    }

                    // The level that fills the list is not added, so the result holds at most size
                    // buckets.
                    if (mDepthListLadder.size >= size) {//档位数已够
                        break
                    }

                    // This gives the bucket's upper bound, the price rounded up to a multiple of
                    // ladder. For example, 10.23 with ladder 0.5 gives 21 × 0.5 = 10.5, so the
                    // bucket is (10.0, 10.5].
                    priceTmp = DecimalUtil.roundUp(DecimalUtil.divideUp(currentPrice, ladder, 1), 0)

                    priceTmp = DecimalUtil.multiply(priceTmp, ladder)

                    // A zero bound ends grouping for the rest of the list.
                    if (priceTmp == 0.0) {
                        break
                    }

                    // The new bucket starts with this level's amount. Later levels in the range
                    // are added to it by the merge branch.
                    depthItem = makeDepthItem(depthItem, priceTmp, coinPair, depthTmp)

                    mDepthListLadder.add(0, depthItem)
                }
            }
        }

        //type = 2, 卖单档位刷新
        else -> {
            for (i in 0 until depthList!!.size) {
                val depthTmp = depthList[i]
                val currentPrice = depthList[i].mPrice

                // A zero ask price ends the scan. Later entries are ignored.
                if (currentPrice == 0.0)
                    break

                //聚合当前档位(priceTmp<=当前价格<priceTmp+ladder)
                if (priceTmp <= currentPrice && currentPrice < priceTmp + ladder && needMerge) {
                    depthItem.mAmount = DecimalUtil.add(depthItem.mAmount, depthTmp.mAmount)

                } else {//新增档位 or 总档位完成，跳出循环
                    if (mDepthListLadder.size > 0) {

                        depthItem.mStrAmount = depthItem.mAmount.formatAdaptive()
                        //删除占位符
                        val depthItemTmp = mDepthListLadder[mDepthListLadder.size - 1]
                        if (depthItemTmp.mStrAmount == "0.000" || depthItem.mAmount < 0.001
                            || depthItem.mPrice == 0.0
                        ) {
                            mDepthListLadder.remove(depthItemTmp)
                        }
                    }

                    if (mDepthListLadder.size >= size) {//档位数已够
                        break
                    }

                    // For example, 10.23 with ladder 0.5 gives 20 × 0.5 = 10.0, so the bucket is
                    // [10.0, 10.5).
                    priceTmp = DecimalUtil.roundDown(DecimalUtil.divideDown(currentPrice, ladder, 1), 0)

                    priceTmp = DecimalUtil.multiply(priceTmp, ladder)

                    if (priceTmp == 0.0) {
                        break
                    }

                    depthItem = makeDepthItem(depthItem, priceTmp, coinPair, depthTmp)

                    mDepthListLadder.add(depthItem)
                }
            }
        }
    }

    //跳出循环后重组数据
    depthItem.mStrAmount = depthItem.mAmount.formatAdaptive()

    return mDepthListLadder
}

/**
 * Builds a new bucket item. The price string comes from formatDecimal with maxPriceDigit, and the
 * amount is copied from the level that opened the bucket.
 */
private fun makeDepthItem(
    depthItem: BuySellDepthBean.Depth.DepthItem,
    currentLadder: Double,
    coinPair: CoinPairsBean.CoinPairsItem,
    depthTmp: BuySellDepthBean.Depth.DepthItem
): BuySellDepthBean.Depth.DepthItem {
    val item = BuySellDepthBean.Depth.DepthItem()
    item.mPrice = currentLadder
    item.mStrPrice = item.mPrice.formatDecimal(
        coinPair.maxPriceDigit
    );//新增档位
    item.mAmount = depthTmp.mAmount
    item.mStrAmount = item.mAmount.formatAdaptive()

    return item
}

/**
 * Applies an update to depth in place. A zero amount at a known price removes that level, and a
 * positive amount replaces it. An unknown price is inserted only if both price and amount are
 * positive, so a zero amount for a missing price is ignored.
 */
fun handleDepthIncrementalData(
    depth: BuySellDepthBean.Depth,
    response: BuySellDepthBean.Resp,
    coinPair: CoinPairsBean.CoinPairsItem
) {
    if (response.asks != null) {
        for (i in 0 until response.asks!!.size) {
            val price = response.asks!![i].price
            val amount = response.asks!![i].totalSize.toSafeDouble()
            // A non-negative index is an exact match. A negative one is turned into the insertion
            // point with inv below.
            val index = NetworkUtils.binarySearch(depth.mAsks, price.toSafeDouble())
            if (index >= 0) {
                if (amount == 0.0) {
                    depth.mAsks.removeAt(index)
                    continue
                } else if (amount > 0) {
                    depth.mAsks[index] =
                        getDepthItem(
                            response.asks!![i],
                            coinPair
                        )
                }
            } else if (Double.valueSafeOf(price) > 0 && amount > 0) {
                depth.mAsks.add(
                    index.inv(),
                    getDepthItem(
                        response.asks!![i],
                        coinPair
                    )
                )
            }
        }
    }
    if (response.bids != null) {

        for (i in 0 until response.bids!!.size) {
            val price = response.bids!![i].price
            val amount = response.bids!![i].totalSize.toSafeDouble()
            val index = NetworkUtils.binarySearch(depth.mBids, price.toSafeDouble())
            if (index >= 0) {
                if (amount == 0.0) {
                    depth.mBids.removeAt(index)
                    continue
                } else if (amount > 0) {
                    depth.mBids[index] =
                        getDepthItem(
                            response.bids!![i],
                            coinPair
                        )
                }
            } else if (Double.valueSafeOf(price) > 0 && amount > 0) {
                depth.mBids.add(
                    index.inv(),
                    getDepthItem(
                        response.bids!![i],
                        coinPair
                    )
                )
            }
        }
    }
}

/**
 * 处理深度返回数据
 */
fun handleDepthResp(
    response: BuySellDepthBean.Resp,
    coinPair: CoinPairsBean.CoinPairsItem
): BuySellDepthBean.Depth {
    // Asks are each inserted at index 0, so they end up in reverse of the response order. Bids
    // keep the response order. Zero-size levels are skipped, and an entry that throws is logged
    // and left out.
    val depth = BuySellDepthBean.Depth()
    response.asks?.let {
        for (detail in it) {
            try {
                val totalSize = detail.totalSize.toSafeDouble()
                if (totalSize != 0.0) {
                    val currentData =
                        getDepthItem(
                            detail,
                            coinPair
                        )
                    depth.mAsks.add(0, currentData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    response.bids?.let {
        for (detail in it) {
            try {
                val totalSize = detail.totalSize.toSafeDouble()
                if (totalSize != 0.0) {
                    val currentData =
                        getDepthItem(
                            detail,
                            coinPair
                        )
                    depth.mBids.add(currentData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return depth
}

/**
 * The numbers come from toSafeDouble. The display strings are formatted from the original strings,
 * using maxPriceDigit for price and maxSizeDigit for size.
 */
fun getDepthItem(
    depthDetail: BuySellDepthBean.DepthDetail,
    coinPair: CoinPairsBean.CoinPairsItem
): BuySellDepthBean.Depth.DepthItem {
    val item = BuySellDepthBean.Depth.DepthItem()
    item.mPrice = depthDetail.price.toSafeDouble()
    item.mStrPrice = formatRoundedPlain(coinPair.maxPriceDigit, depthDetail.price)
    item.mAmount = depthDetail.totalSize.toSafeDouble()
    item.mStrAmount = formatRoundedPlain(coinPair.maxSizeDigit, depthDetail.totalSize)
    return item
}
