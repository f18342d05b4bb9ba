/*
 * Keeps an in-memory catalogue of OTC currency pairs fetched from C2CApiService, and reloads it
 * whenever the bus reports a login, logout, account change or broker change. Each successful load
 * replaces the cached list and rebuilds three views of it: pairs grouped by quote currency, the
 * first pair per base currency and the first pair per quote currency. Lookups read only these
 * views and never send a request, so they return null until a load has succeeded.
 */
package com.caltezo.otc.c2c.common

import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.common.bean.CurrencyPairVo
import com.caltezo.otc.common.bean.OtcCoinList
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

object C2CCoinsManager {

    var legals: ArrayList<CurrencyPairVo>
    var digitals: ArrayList<CurrencyPairVo>
    var mOtcCoinsList: OtcCoinList? = null

    private val mCoinPairMap = hashMapOf<String, MutableList<CurrencyPairVo>>()

    /**
     * Runs once, on first access to the object. It registers the bus listener and starts the first
     * load with a no-op callback.
     */
    init {
        legals = arrayListOf()
        digitals = arrayListOf()
        RxBus.observe("ev_account_login", "ev_account_change", "ev_account_logout",
                "ev_broker_changed").subscribe(object : RxBus.EventCallback<String>(this@C2CCoinsManager) {
            override fun onEvent(event: String) {
                // Clearing the cached list first makes loadOtcCoin skip its cache branch and go to
                // the network.
                release()
                C2CConfig.reset()
                loadOtcCoin { }
            }
        })
        loadOtcCoin { }
    }


    /**
     * 获取OTC 币种
     */
    fun loadOtcCoin(callBack: (OtcCoinList) -> Unit) {
        // The cache is used only when a list exists and C2CConfig still reports it valid;
        // otherwise a request is made.
        if (mOtcCoinsList != null && C2CConfig.isCacheValid()) {
            callBack.invoke(mOtcCoinsList!!)
            return
        }
        RequestManager.createService(C2CApiService::class.java).loadC2CCoins()
                .subscribe(object : BaseHttpCallback<BaseResp<OtcCoinList>>(this@C2CCoinsManager) {
                    override fun onResponse(resp: BaseResp<OtcCoinList>): Boolean {
                        // The callback fires only for a successful, non-empty response. On failure
                        // or an empty list it is never invoked, and the previous views stay as
                        // they were.
                        if (resp.isSucceedAndDataValid() && resp.data
                                        .size > 0) {
                            handleOtcCoins(resp.data)
                            callBack.invoke(resp.data)
                        }
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }
                })
    }

    /**
     * Caches the list, groups pairs by quote currency and keeps the first pair of each base / quote currency
     */
    private fun handleOtcCoins(data: OtcCoinList) {
        mOtcCoinsList = data
        legals.clear()
        digitals.clear()
        mCoinPairMap.clear()
        for (pairVo in data) {
            // Example: pairs BTC/CNY, ETH/CNY, BTC/USD give CNY -> [BTC/CNY, ETH/CNY] and USD ->
            // [BTC/USD], kept in response order.
            var coinPairs = mCoinPairMap[pairVo.quoteCurrency]
            if (coinPairs == null) {
                coinPairs = arrayListOf()
                mCoinPairMap[pairVo.quoteCurrency] = coinPairs
            }
            coinPairs.add(pairVo)
        }
        // With the same input, legals gets BTC/CNY and ETH/CNY (first per base), while digitals
        // gets BTC/CNY and BTC/USD (first per quote).
        val prevNames = HashSet<String>()
        data.filter {
            if (!prevNames.contains(it.baseCurrency)) {
                prevNames.add(it.baseCurrency)
                true
            } else {
                false
            }
        }.forEach { legals.add(it) }

        prevNames.clear()
        data.filter {
            if (!prevNames.contains(it.quoteCurrency)) {
                prevNames.add(it.quoteCurrency)
                true
            } else {
                false
            }
        }.forEach { digitals.add(it) }
        // data[0] cannot fail here because onResponse calls this only with a non-empty list.
        C2CConfig.updateDefaultPair(data[0])
        C2CConfig.updateSelectedPair(data[0])
    }

    /**
     * 根据法币类型获取所有数字货币
     **/
    fun getCoinPairListByLegalCurrency(quoteCurrency: String?): List<CurrencyPairVo>? {
        // Returns null, not an empty list, for an unknown or null quote currency.
        return mCoinPairMap[quoteCurrency]
    }


    /**
     * 数字货币 查找 法币
     */
    fun queryDigitalPremium(symbol: String): CurrencyPairVo? {
        if (digitals.isNotEmpty()) {
            for (vo in digitals) {
                // The comparison ignores case. The first match in list order is returned.
                if (vo.quoteCurrency.toLowerCase() == symbol.toLowerCase()) {
                    return vo
                }
            }
        }
        return null
    }

    /**
     * 法币 查找 数字
     */
    fun queryLegalPremium(symbol: String): CurrencyPairVo? {
        if (legals.isNotEmpty()) {
            for (vo in legals) {
                if (vo.baseCurrency.toLowerCase() == symbol.toLowerCase()) {
                    return vo
                }
            }
        }
        return null
    }

    fun release() {
        // Only the raw list is dropped. The grouped map and both lists keep their old contents
        // until the next successful load.
        mOtcCoinsList = null
    }
}
