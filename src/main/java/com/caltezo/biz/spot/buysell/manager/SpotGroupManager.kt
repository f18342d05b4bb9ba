/*
 * Caches the spot market's symbol groups and coin pairs in two shared lists, fetches both through
 * SpotApiService and links each coin pair into the group with the matching groupId. On a reload,
 * loadSpotGroupWithProducts chains the group request and then the coin-pair request, so its
 * callback runs only after both succeed; if either fails, error is called and the callback never
 * runs. handleGroup and handleProducts then narrow the result by online status and margin
 * availability. forceReload empties both caches and refetches, ignoring the result.
 */
package com.caltezo.biz.spot.buysell.manager

import com.caltezo.biz.bean.common.CoinPairsBean
import com.caltezo.biz.bean.market.MarketBean
import com.caltezo.biz.net.SpotApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager

object SpotGroupManager {
    /**
     * These lists are filled only by the success branches of loadSpotGroup and loadCoinPair, and
     * callbacks receive these same list instances rather than copies.
     */
    private val group = arrayListOf<MarketBean.GroupSymbol>()
    private val products = arrayListOf<CoinPairsBean.CoinPairsItem>()

    fun init() {
        forceReload()
    }

    fun forceReload() {
        group.clear()
        products.clear()
        // The empty callback discards the result, so calling this only warms the cache for later
        // callers.
        loadSpotGroupWithProducts({ _, _ -> }, isUpdate = true)
    }

    fun loadSpotGroupWithProducts(callback: (group: ArrayList<MarketBean.GroupSymbol>, products: ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit, isUpdate: Boolean = false, isFilterOnLine: Boolean = false, isFilterMargin: Boolean = false, error: () -> Unit = {}) {
        // Refetches when asked to or when either cache is empty; otherwise it filters the cached
        // lists with no request.
        if (isUpdate || group.isEmpty() || products.isEmpty()) {
            loadSpotGroup({ group ->
                loadCoinPair({ products ->
                    // attach each coin pair to the group with the same groupId
                    products.forEach { cp ->
                        group.find { gr -> gr.groupId == cp.groupId }?.run {
                            // The list is created on first use, and the contains check, which
                            // relies on the item's equals, stops a pair that is already attached
                            // from being added again.
                            if (this.coinPairsItems == null) {
                                this.coinPairsItems = arrayListOf()
                            }
                            if (!this.coinPairsItems.contains(cp)) {
                                this.coinPairsItems.add(cp)
                            }
                        }
                    }
                    // The second list is every loaded pair, including pairs whose groupId matched
                    // no group.
                    callback(handleGroup(group, isFilterOnLine, isFilterMargin), handleProducts(products, isFilterOnLine, isFilterMargin))
                }, isUpdate = true, error = error)
            }, isUpdate = true, error = error)
        } else {
            callback(handleGroup(group, isFilterOnLine, isFilterMargin), handleProducts(products, isFilterOnLine, isFilterMargin))
        }
    }

    /**
     * With no flags set, the input list itself is returned. Otherwise each group is cloned and
     * given a newly filtered list, so assigning to the clone's field leaves g's own field
     * untouched.
     */
    fun handleGroup(resp: ArrayList<MarketBean.GroupSymbol>, isFilterOnLine: Boolean = false, isFilterMargin: Boolean = false): ArrayList<MarketBean.GroupSymbol> {
        var filter = resp
        if (isFilterMargin || isFilterOnLine) {
            filter = arrayListOf()
            resp.forEach { g ->
                val ng = g.clone()
                ng.coinPairsItems = handleProducts(g.coinPairsItems, isFilterOnLine, isFilterMargin)
                // Only the margin filter drops groups left with no pairs. For pairs A (online 0,
                // margin open) and B (online 1, margin closed), online-only keeps the group with
                // B, while margin-only keeps it with A. With both flags set, no pair passes and
                // the group is dropped.
                if ((isFilterMargin && !ng.coinPairsItems.isNullOrEmpty()) || !isFilterMargin) {
                    filter.add(ng)
                }
            }
        }
        return filter
    }

    /**
     * A null input gives a new empty list, and no flags returns the input unchanged. Otherwise a
     * pair is kept only when each enabled flag holds: online == 1 for online and isMarginOpen for
     * margin.
     */
    fun handleProducts(list: ArrayList<CoinPairsBean.CoinPairsItem>?, isFilterOnLine: Boolean = false, isFilterMargin: Boolean = false): ArrayList<CoinPairsBean.CoinPairsItem> {
        var filter = arrayListOf<CoinPairsBean.CoinPairsItem>()
        if (list == null) return filter
        if (isFilterMargin || isFilterOnLine) {
            list.forEach { g ->
                if (isFilterOnLine && g.online == 1 && isFilterMargin && g.isMarginOpen) {
                    filter.add(g)
                } else if (!isFilterOnLine && isFilterMargin && g.isMarginOpen) {
                    filter.add(g)
                } else if (isFilterOnLine && g.online == 1 && !isFilterMargin) {
                    filter.add(g)
                } else if (!isFilterOnLine && !isFilterMargin) {
                    filter.add(g)
                }
            }
        } else {
            filter = list
        }
        return filter
    }

    fun loadSpotGroup(callback: (ArrayList<MarketBean.GroupSymbol>) -> Unit, isUpdate: Boolean = false, error: () -> Unit = {}) {
        // Fetches only when forced or when the cache is empty; otherwise it calls back with the
        // cached list.
        if (isUpdate || group.size <= 0) {
            val service = RequestManager.createService(SpotApiService::class.java)
            service.loadSpotSymbolGroup().subscribe(object : HttpCallback<BaseResp<ArrayList<MarketBean.GroupSymbol>>>() {
                override fun onResponse(resp: BaseResp<ArrayList<MarketBean.GroupSymbol>>?): Boolean {
                    // Success needs code 0 and a non-empty list. An empty list, a non-zero code or
                    // a null response goes to error and leaves the cache as it was.
                    if (resp?.code == 0 && resp.data?.size ?: 0 > 0) {
                        group.clear()
                        group.addAll((resp.data))

                        callback(group)
                        return true
                    }

                    error()
                    return true
                }

                override fun onFail(e: HttpException): Boolean {
                    error()
                    return true
                }
            })

        } else {
            callback(group)
        }
    }

    fun loadCoinPair(callback: (data: ArrayList<CoinPairsBean.CoinPairsItem>) -> Unit, isUpdate: Boolean = false, error: () -> Unit = {}) {
        // Uses the same rules as loadSpotGroup, applied to the coin-pair cache.
        if (isUpdate || products.size <= 0) {
            val service = RequestManager.createService(SpotApiService::class.java)
            service.loadCoinPairs().subscribe(object : HttpCallback<BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>>() {
                override fun onResponse(resp: BaseResp<ArrayList<CoinPairsBean.CoinPairsItem>>?): Boolean {
                    if (resp?.code == 0 && resp.data?.size ?: 0 > 0) {
                        products.clear()
                        products.addAll(resp.data)

                        callback(products)
                        return true
                    }

                    error()
                    return true
                }

                override fun onFail(e: HttpException): Boolean {
                    error()
                    return true
                }
            })

        } else {
            callback(products)
        }
    }
}
