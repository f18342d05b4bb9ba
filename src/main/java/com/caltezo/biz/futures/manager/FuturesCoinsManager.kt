/*
 * Keeps the futures coin list for the current valuation currency in memory and indexes it two
 * ways: symbol to coin and contract id to contract. A load reuses the cached list only while it is
 * non-empty and was fetched for the same lowercase currency. Otherwise it requests the list, and a
 * successful response replaces the list, rebuilds both indexes and pushes contracts, rates and
 * price digits into shared settings. A failed load, or one with no data, passes a new empty list
 * to its callback.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FuturesCoinItem
import com.caltezo.biz.bean.futures.FuturesCoinListReq
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.util.ExchangeRateStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus

object FuturesCoinsManager {
    /**
     * 接口获取到的币种信息
     */
    private val mCoins = ArrayList<FuturesCoinItem>()

    /**
     * Every contract of every coin in response order, handed whole to FuturesContractHelper after
     * each rebuild.
     */
    private val mContracts = ArrayList<Contract>()

    /**
     * 合约id -> 合约信息
     */
    private val mapContract = HashMap<Long, Contract>()

    /**
     * 币种symbol -> 币种信息
     */
    private val mapCoins = HashMap<String, FuturesCoinItem>()

    /**
     * 计价币种（小写）
     */
    var mNativeCurrency: String = ""

    /**
     * Runs on first access of the object. On each account change the caches are wiped and
     * reloaded, and the futures account event is posted once the reload's callback runs, which
     * happens on success and on failure.
     */
    init {
        RxBus.observe("ev_account_change").subscribe(object : RxBus.EventCallback<String>(AppContextHolder.getContext()) {
            override fun onEvent(event: String) {
                forceRefresh {
                    RxBus.post("ev_futures_account_change")
                }
            }
        })
    }

    fun loadFuturesCoins(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        val nativeCurrency = FuturesSettings.getValuationCurrencySymbol().toLowerCase()
        // Example: cached for "usd" while the setting now gives "USD" lowercases to "usd", so the
        // cache is reused.
        if (mCoins.isNotEmpty() && mNativeCurrency.equals(nativeCurrency)) {
            callBack(mCoins)
        } else {
            RequestManager.createService(ApiService::class.java).loadFuturesCoins(FuturesCoinListReq(nativeCurrency))
                .subscribe(object : HttpCallback<BaseResp<ArrayList<FuturesCoinItem>>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        callBack(ArrayList())
                        e?.printStackTrace()
                        return false
                    }

                    override fun onResponse(resp: BaseResp<ArrayList<FuturesCoinItem>>?): Boolean {
                        if (resp?.data != null) {
                            // The currency is recorded only on success, so a failed fetch leaves
                            // the old list and its key in place.
                            mNativeCurrency = nativeCurrency
                            mCoins.clear()
                            mCoins.addAll(resp.data)
                            handleFuturesCoins(mCoins)
                            callBack(mCoins)
                        } else {
                            callBack(ArrayList())
                        }
                        return false
                    }
                })
        }
    }

    /**
     * Until the response arrives, and after a failure, every query returns null or an empty
     * string.
     */
    fun forceRefresh(callBack: (ArrayList<FuturesCoinItem>) -> Unit) {
        mCoins.clear()
        mContracts.clear()
        mapCoins.clear()
        mapContract.clear()
        loadFuturesCoins(callBack)
    }

    fun init() {
        mCoins.clear()
        forceRefresh()
    }

    /**
     * Returns the live internal list, which later reloads clear and refill in place.
     */
    fun getDatas(): ArrayList<FuturesCoinItem> {
        return mCoins
    }

    /**
     * Unlike the overload above, this keeps the indexes and refetches only if the list is empty or
     * the currency changed.
     */
    fun forceRefresh() {
        loadFuturesCoins { }
    }

    fun queryContract(contractId: Long): Contract? {
        return mapContract[contractId]
    }

    fun queryFuturesCoinItem(contractId: Long): FuturesCoinItem? {
        val contract = queryContract(contractId)
        // Relies on handleFuturesCoins having written the coin symbol into each contract.
        return if (contract != null) queryFuturesCoinItem(contract.symbol) else null
    }

    fun queryFuturesCoinItem(symbol: String?): FuturesCoinItem? {
        return mapCoins[symbol]
    }

    fun querySymbolDesc(symbol: String): String {
        return queryFuturesCoinItem(symbol)?.symbolDesc ?: ""
    }

    fun querySymbolMark(symbol: String): String {
        return queryFuturesCoinItem(symbol)?.symbolMark ?: ""
    }

    private fun handleFuturesCoins(list: ArrayList<FuturesCoinItem>) {
        mContracts.clear()
        mapCoins.clear()
        mapContract.clear()
        for (item in list) {
            // Duplicate symbols or contract ids overwrite earlier map entries, while mContracts
            // keeps them all.
            mapCoins[item.symbol] = item
            ExchangeRateStore.setUsdCnyRate(item.nativeRate)
            FuturesSettings.setContractSymbol(AppContextHolder.getContext(), item.contractSymbol)
            // The price decimals behind FuturesSettings.getPriceFormat for this symbol.
            FuturesSettings.setPriceDigits(item.symbol, item.maxPriceDigit)
            item.contracts?.let {
                for (contract in it) {
                    mContracts.add(contract)
                    contract.symbol = item.symbol
                    mapContract[contract.id] = contract
                }
            }
        }
        FuturesContractHelper.getInstance().setContracts(mContracts)
    }
}
