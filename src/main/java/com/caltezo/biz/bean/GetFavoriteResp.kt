/*
 * Holds a user's favorites, namely pinned entries plus spot, futures and swap id strings, and
 * turns them into loaded market objects. Each getter first waits for its manager to load the
 * market list. It then matches the stored strings against what was loaded and passes the matches
 * to a callback. getTopData nests all three loads so that pinned entries of any type resolve in
 * one pass. addTop and removeTop edit the pinned list in place.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.mine.favorite.FavoriteManager
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.biz.futures.manager.FuturesCoinsManager
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.ktx.BigSafeDecimal
import com.caltezo.okex.swap.manager.SwapCoinsManager

@Keep
class GetFavoriteResp {
    var top: ArrayList<TopData> = ArrayList()
    var spot: ArrayList<String> = ArrayList()
    var future: ArrayList<String> = ArrayList()
    var swap: ArrayList<String> = ArrayList()

    fun getSpotData(callBack: (ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit) {
        CoinPairManager.loadMarginCoinPair { list ->
            val result = ArrayList<CoinPairsBean.CoinPairsItem>()
            // The `!!` throws if the loader hands back null. Matching compares the string form of
            // productId with the stored strings, so results follow the loaded list's order, not
            // the order in spot.
            list!!.forEach {
                if (it != null && spot.contains(it.productId.toString())) {
                    result.add(it)
                }
            }
            callBack(result)
        }
    }

    fun getFutureData(callBack: (ArrayList<Contract>) -> Unit) {
        // A fresh list is made on each call, so separate calls never share results.
        val result = ArrayList<Contract>()
        FuturesCoinsManager.loadFuturesCoins {
            for (item in future) {
                // Entries are expected as symbol-type. For example, "BTC-1" looks up symbol "BTC"
                // and keeps contracts whose type equals 1; entries without a dash are skipped.
                val itemData = item.split("-")
                if (itemData.size >= 2) {
                    val contractList =
                            FuturesContractHelper.getInstance().getContractsBySymbol(itemData[0])
                    contractList?.forEach {
                        if (it?.type == BigSafeDecimal.toSafeInt(itemData[1])) {
                            result.add(it)
                        }
                    }
                }
            }
            callBack(result)
        }
    }


    fun getSwapData(callBack: (ArrayList<SwapFuturesCoinListResp.SwapContractItem>) -> Unit) {
        val result = ArrayList<SwapFuturesCoinListResp.SwapContractItem>()
        SwapCoinsManager.loadFuturesCoins {
            for (item in swap) {
                // Kotlin's split always returns at least one element. itemData[0] is therefore the
                // text before the swap suffix, or the whole string when the suffix is absent.
                val itemData = item.split("-${FavoriteManager.FUTURE_TYPE_SWAP}")
                if (itemData.isNotEmpty()) {
                    // Ids with no matching contract item are dropped without notice.
                    SwapContractHelper.getInstance().getContractItem(itemData[0])?.let {
                        result.add(it)
                    }
                }
            }
            callBack(result)
        }
    }

    fun getTopData(callback: (ArrayList<FavoriteTop>) -> Unit) {
        // The swap step runs only after both the spot and futures loaders have called back, so all
        // three lists are ready before resolving.
        CoinPairManager.loadMarginCoinPair { spotList ->
            FuturesCoinsManager.loadFuturesCoins {
                SwapCoinsManager.loadFuturesCoins {
                    val result = ArrayList<FavoriteTop>()
                    top.forEach { topData ->
                        val dataItem = FavoriteTop()
                        dataItem.type = topData.type
                        // 0: spot pair, 1: futures contract, 2: swap contract
                        when (topData.type) {
                            0 -> {
                                dataItem.spot =
                                        spotList!!.firstOrNull { it != null && topData.id == it.productId.toString() }
                                if (null != dataItem.spot) {
                                    result.add(dataItem)
                                }
                            }
                            1 -> {
                                val itemData = topData.id.split("-")
                                if (itemData.size >= 2) {
                                    val contractList =
                                            FuturesContractHelper.getInstance()
                                                    .getContractsBySymbol(itemData[0])
                                    dataItem.future =
                                            contractList?.firstOrNull { it?.type == BigSafeDecimal.toSafeInt(itemData[1]) }
                                    if (null != dataItem.future) {
                                        result.add(dataItem)
                                    }
                                }
                            }
                            2 -> {
                                val itemData =
                                        topData.id.split("-${FavoriteManager.FUTURE_TYPE_SWAP}")
                                if (itemData.isNotEmpty()) {
                                    // A Contract is built here instead of being looked up, with id
                                    // 0 when the helper has no item. Swap pins are therefore added
                                    // even when no contract is found.
                                    Contract().let {
                                        it.type = FavoriteManager.FUTURE_TYPE_SWAP
                                        it.symbol = itemData[0]
                                        it.id = SwapContractHelper.getInstance()
                                                .getContractItem(itemData[0])?.id ?: 0
                                        it.contract = itemData[0]
                                        dataItem.future = it
                                        if (null != dataItem.future) {
                                            result.add(dataItem)
                                        }
                                    }

                                }
                            }
                        }
                    }
                    callback(result)
                }
            }
        }
    }

    fun removeTop(resp: TopData) {
        val iterator = top.iterator()
        while (iterator.hasNext()) {
            val topData = iterator.next()
            // Every entry matching both id and type is removed, not only the first one. Removing
            // through the iterator avoids a concurrent modification error.
            if (resp.id == topData.id && resp.type == topData.type) {
                iterator.remove()
            }
        }
    }

    fun addTop(resp: TopData) {
        // Removing before inserting at index 0 moves an existing pin to the front instead of
        // duplicating it.
        removeTop(resp)
        top.add(0, resp)
    }
}
