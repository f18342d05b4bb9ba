/*
 * Keeps an in-memory catalogue of coins keyed by id and by symbol, filled by the coin-list request
 * and backed by a copy stored through SPUtils. Callers go through getData, getDataForce or init.
 * Each successful load merges the results into both maps and saves them. After an error response
 * or a failed request, the stored copy is read instead.
 */
package com.caltezo.biz.common

import com.caltezo.biz.bean.common.CoinSelectBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.RequestManager

object CoinListManager {
    val TYPE_COIN_LIST = "coin_list"

    /**
     * Shared id-to-coin map; loads only add or overwrite entries by id, so getData treats any
     * non-empty state as ready.
     */
    val mapLists = LinkedHashMap<Int, CoinSelectBean.Other>()

    val symbolMap = LinkedHashMap<String, CoinSelectBean.Other>()

    fun getData(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        if (mapLists.size > 0) {
            callback.invoke(mapLists)
        } else {
            loadData(callback)
        }
    }

    fun getDataForce(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        loadData(callback)
    }

    fun init() {
        loadData {}
    }

    /**
     * Reads the stored list into symbolMap and mapLists and returns mapLists; an unreadable stored
     * value is deleted so later reads do not fail the same way.
     */
    private fun loadCache(): LinkedHashMap<Int, CoinSelectBean.Other> {
        try {
            val result = SPUtils.getArrayList(TYPE_COIN_LIST, CoinSelectBean.Other::class.java)
            if (result != null) {
                val map = LinkedHashMap<Int, CoinSelectBean.Other>()

                result.forEach {
                    symbolMap[it.symbol] = it
                    map[it.id] = it
                }

                mapLists.putAll(map)
            }
        } catch (e: Exception) {
            SPUtils.remove(TYPE_COIN_LIST)
        }

        return mapLists
    }

    private fun loadData(callback: (LinkedHashMap<Int, CoinSelectBean.Other>) -> Unit) {
        RequestManager
                .createService(ApiService::class.java)
                .loadNormalCoinList()
                .subscribe(object : HttpCallback<BaseResp<CoinSelectBean.OtherResp>>(this) {
                    override fun onResponse(resp: BaseResp<CoinSelectBean.OtherResp>?): Boolean {
                        // Only code 0 counts as success; any other code falls back to the stored
                        // copy.
                        if (resp != null && resp.code == 0) {
                            val map = LinkedHashMap<Int, CoinSelectBean.Other>()

                            resp.data?.forEach {
                                symbolMap[it.symbol] = it
                                map[it.id] = it
                            }

                            mapLists.putAll(map)

                            SPUtils.put(TYPE_COIN_LIST, resp.data)

                            // The callback gets only the freshly fetched map, while the fallbacks
                            // hand back the shared mapLists.
                            callback.invoke(map)
                        } else {
                            callback.invoke(loadCache())
                        }
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        callback.invoke(loadCache())
                        return true
                    }
                })
    }
}
