/*
 * Keeps an in-memory table of per-coin digit and type settings, keyed by lower-case symbol, and
 * answers lookups from it with fixed defaults. An asynchronous request, started by init() or by a
 * lookup that finds the table empty, fills it. A good response replaces the table and is saved
 * through SPUtils. A failed request or invalid data reloads the saved copy instead. Lookups never
 * wait, so until a response arrives they see the old table or the defaults.
 */
package com.caltezo.biz.common

import com.caltezo.biz.bean.common.CoinIndexBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.RequestManager

/**
 * 服务端下发币种指标(digit/type): 接口 + 本地缓存
 */
object CoinIndexListManager {

    /**
     * Storage key for the last valid server list, both written and read back.
     */
    const val TYPE_COIN_INDEX_LIST = "coin_index_list"

    /**
     * The one shared table; symbolMap returns this same instance, so outside holders see every
     * later replacement.
     */
    private val symbolCache = LinkedHashMap<String, CoinIndexBean.Index>()
    val symbolMap: LinkedHashMap<String, CoinIndexBean.Index>
        get() = symbolCache

    /**
     * Returns at once; the table stays empty until a response or the saved-list fallback arrives.
     */
    fun init() {
        loadData {}
    }

    // 内存中没有数据时触发一次网络加载, 本次查询仍使用当前内存数据
    private fun queryDataFromSymbol(symbol: String): CoinIndexBean.Index? {
        if (symbolCache.size == 0) {
            loadData {}
        }
        val symbol = symbol.toLowerCase()
        return symbolCache[symbol]
    }

    /**
     * @param symbol 币种
     * @return 默认返回4
     */
    fun queryDigit(symbol: String): Int = queryDataFromSymbol(symbol)?.digit ?: 4

    /**
     * @param symbol 币种
     * @return 默认返回10002
     */
    fun queryIndexType(symbol: String): Int = queryDataFromSymbol(symbol)?.type ?: 10002

    /**
     * @param symbol 币种
     */
    fun isFundIndex(symbol: String): Boolean {
        // True only when an entry exists, whatever its digit or type.
        val symbol = symbol.toLowerCase()
        return queryDataFromSymbol(symbol) != null
    }

    private fun loadCache(): LinkedHashMap<String, CoinIndexBean.Index> {
        try {
            // If no list is saved, the table is left unchanged. A later entry overwrites an
            // earlier one with the same lower-case symbol, e.g. BTC then btc keeps btc.
            SPUtils.getArrayList(TYPE_COIN_INDEX_LIST, CoinIndexBean.Index::class.java)?.let { list ->
                val map = LinkedHashMap<String, CoinIndexBean.Index>().apply {
                    list.forEach {
                        put(it.symbol.toLowerCase(), it)
                    }
                }
                symbolCache?.clear()
                symbolCache?.putAll(map)
            }
        } catch (e: Exception) {
            // A read failure deletes the saved list and returns the table as it was.
            SPUtils.remove(TYPE_COIN_INDEX_LIST)
        }

        return symbolCache
    }

    private fun loadData(callback: (data: LinkedHashMap<String, CoinIndexBean.Index>) -> Unit) {
        RequestManager.createService(ApiService::class.java)
                .loadNormalCoinIndexList()
                .subscribe(object : HttpCallback<BaseResp<CoinIndexBean>>() {
                    override fun onResponse(resp: BaseResp<CoinIndexBean>?): Boolean {
                        resp?.apply {
                            // An unsuccessful response runs no callback and leaves the table as it
                            // is.
                            if (isSucceed) {
                                if (isDataValid) {
                                    val map = LinkedHashMap<String, CoinIndexBean.Index>().apply {
                                        data.forEach {
                                            put(it.symbol.toLowerCase(), it)
                                        }
                                    }
                                    // The new map is built before the table is cleared, so the
                                    // table is emptied only once the replacement is ready.
                                    symbolMap?.clear()
                                    symbolMap?.putAll(map)
                                    //缓存--有数据才缓存
                                    SPUtils.put(TYPE_COIN_INDEX_LIST, data)
                                    callback(map)
                                } else {
                                    callback(loadCache())
                                }
                            }
                        }
                        return true
                    }

                    override fun onFail(e: HttpException): Boolean {
                        // A network failure falls back to the saved list.
                        callback(loadCache())
                        return true
                    }
                })
    }
}
