/*
 * Keeps a process-wide cache of coin pairs and their group menus, filled from
 * SpotGroupManager.loadSpotGroupWithProducts. Every load goes through loadGroupAndCoinPair, which
 * rebuilds the symbol map and groupCoin before handing the data on. The public loaders then filter
 * that result through SpotGroupManager for the spot or margin view. The current spot and lever
 * selections live here and are saved to SPUtils by symbol, so resetCache can restore them after a
 * load.
 */
package com.caltezo.biz.spot.buysell.manager

import android.text.TextUtils
import com.caltezo.biz.bean.common.CoinPairsBean.CoinPairsItem
import com.caltezo.biz.bean.market.MarketBean.GroupSymbol
import com.caltezo.biz.bean.spot.CoinMenuDetailItem
import com.caltezo.biz.bean.spot.CoinMenuItem
import com.caltezo.core.ktx.isNotNullOrEmptyOrBlank
import com.caltezo.core.util.SPUtils

object CoinPairManager {
    /**
     * Maps symbol to pair and is rebuilt in full on each successful load. It holds every pair,
     * whatever its online state.
     */
    private val mapCoinPairs = HashMap<String, CoinPairsItem>()
    /**
     * Holds one menu entry per group, each listing only that group's online pairs. The list is
     * cleared and refilled in place, so anyone holding a reference sees the new contents.
     */
    var groupCoin = arrayListOf<CoinMenuItem>()

    private var currentSpotCoin: CoinPairsItem? = null
    private var currentLeverCoin: CoinPairsItem? = null

    /**
     * Only the symbol is saved, so restoring a selection needs the pair list loaded first. A null
     * bean stores a null symbol.
     */
    private fun setCurrentSpotCoin(bean: CoinPairsItem?) {
        currentSpotCoin = bean
        SPUtils.put("spot_cache_symbol", bean?.symbol)
    }

    private fun setCurrentLeverCoin(bean: CoinPairsItem?) {
        currentLeverCoin = bean
        SPUtils.put("margin_cache_symbol", bean?.symbol)
    }

    fun init() {
        resetCache()
    }

    /**
     * Each of the two loads looks up a symbol cached in SPUtils among its unfiltered pairs. A
     * selection is restored only when that symbol is non-blank and still present; otherwise the
     * current selection stays as it is.
     */
    fun resetCache() {
        loadMarginCoinPair(false) {
            val cacheId = SPUtils.getString("spot_cache_symbol", "")
            if (cacheId != null && cacheId.isNotNullOrEmptyOrBlank() && it != null) {
                val bean = it.find { it.symbol == cacheId }
                bean?.let { setCurrentSpotCoin(it) }
            }
        }
        loadSpotCoinPair(false) {
            val cacheId = SPUtils.getString("margin_cache_symbol", "")
            if (cacheId != null && cacheId.isNotNullOrEmptyOrBlank() && it != null) {
                val bean = it.find { it.symbol == cacheId }
                bean?.let { setCurrentLeverCoin(it) }
            }
        }
    }

    /**
     * force refresh coin pairs
     */
    fun forceReLoad() {
        // Only the side effect of rebuilding the map and groupCoin is wanted here, so the callback
        // is empty.
        loadCoinPair(isUpdate = true) {
        }
    }

    fun loadSpotCoinPair(isFilterOnline: Boolean = true, callBack: (data: ArrayList<CoinPairsItem>?) -> Unit) {
        loadCoinPair {
            // The third argument true selects spot handling; the margin loaders pass false.
            callBack.invoke(SpotGroupManager.handleProducts(it,isFilterOnline,true))
        }
    }

    fun loadSpotGroupAndCoinPair(isFilterOnline: Boolean = true, callBack: (group: ArrayList<GroupSymbol>, data: ArrayList<CoinPairsItem>?) -> Unit) {
        loadGroupAndCoinPair { group: ArrayList<GroupSymbol>,coin: ArrayList<CoinPairsItem>? ->
            callBack.invoke(SpotGroupManager.handleGroup(group,isFilterOnline,true), SpotGroupManager.handleProducts(coin, isFilterOnline,true))
        }
    }

    fun loadMarginCoinPair(isFilterOnline: Boolean = true, callBack: (data: ArrayList<CoinPairsItem>?) -> Unit) {
        loadCoinPair {
            callBack.invoke(SpotGroupManager.handleProducts(it,isFilterOnline,false))
        }
    }

    fun loadMarginGroupAndCoinPair(isFilterOnline: Boolean = true, callBack: (group: ArrayList<GroupSymbol>, data: ArrayList<CoinPairsItem>?) -> Unit) {
        loadGroupAndCoinPair { group: ArrayList<GroupSymbol>,coin: ArrayList<CoinPairsItem>? ->
            callBack.invoke(SpotGroupManager.handleGroup(group,isFilterOnline,false), SpotGroupManager.handleProducts(coin, isFilterOnline,false))
        }
    }

    private fun loadCoinPair(isUpdate: Boolean = false, callback: (data: ArrayList<CoinPairsItem>?) -> Unit) {
        loadGroupAndCoinPair(isUpdate, { group: ArrayList<GroupSymbol>, coins: ArrayList<CoinPairsItem>? ->
            callback.invoke(coins)
        })
    }

    private fun loadGroupAndCoinPair(isUpdate: Boolean = false, callback: (group: ArrayList<GroupSymbol>, data: ArrayList<CoinPairsItem>?) -> Unit) {
        // The cache is rebuilt before the callback runs, so callers can query synchronously inside
        // it. On error the callback receives two empty lists, and the cache keeps its previous
        // contents.
        SpotGroupManager.loadSpotGroupWithProducts({ group: ArrayList<GroupSymbol>,coins: ArrayList<CoinPairsItem> ->
            handleAndSortCoinPairs(group, coins)
            callback.invoke(group, coins)
        }, isUpdate, false, false, error = { callback.invoke(arrayListOf(),arrayListOf()) })
    }

    fun queryCoinPair(symbol: String?): CoinPairsItem? {
        // A null or empty symbol returns null without reading the map; an unknown symbol also
        // yields null.
        return if (TextUtils.isEmpty(symbol)) null else mapCoinPairs[symbol]
    }

    fun queryCoinPair(symbol: String, callBack: (data: CoinPairsItem?) -> Unit) {
        // A non-empty map counts as loaded. If the symbol is missing, in either branch, the
        // callback is never invoked.
        if (mapCoinPairs.isNotEmpty()) {
            val coinPair = mapCoinPairs[symbol]
            coinPair?.let { callBack.invoke(it) }
        } else {
            loadCoinPair {
                it?.let {
                    val coinPair = it.find { it.symbol == symbol }
                    coinPair?.let { callBack.invoke(it) }
                }
            }
        }
    }

    private fun handleAndSortCoinPairs(groups: ArrayList<GroupSymbol>, coinPairs: ArrayList<CoinPairsItem>) {
        mapCoinPairs.clear()
        groupCoin.clear()
        // When symbols repeat, the last pair wins.
        coinPairs.map { mapCoinPairs[it.symbol] = it }
        groups.map { g ->
            val list = g.coinPairsItems?.filter {
                    it.online == 1
            }?.map {
                val mi = CoinMenuDetailItem()
                mi.coinPair = it
                mi
            }
            // A group with null coinPairsItems still gets a menu entry, with an empty list.
            var listFilter = ArrayList(list ?: emptyList())

            var item = CoinMenuItem()
            item.title = g.groupName
            item.list = listFilter
            item.groupId = g.groupId
            groupCoin.add(item)
        }
    }

    fun getCurrentCoin(systemType: String): CoinPairsItem? {
        // Only the exact string "1" means spot; any other value reads the lever selection.
        return if (systemType == "1") currentSpotCoin else currentLeverCoin
    }

    fun setCurrentCoin(systemType: String, coin: CoinPairsItem?) {
        if (systemType == "1")
            setCurrentSpotCoin(coin)
        else
            setCurrentLeverCoin(coin)

    }

}
