/*
 * Keeps one process-wide cache of the perpetual swap coin list (contracts, coins and per-currency
 * settings) and answers lookups against it. loadFuturesCoins hits the network only while
 * coinListResp is null. A good response goes through handleFuturesCoins, which stores it and picks
 * a default contract. The getters prefer the cached response, then the last stored lists, then an
 * empty list, so queries made before any load return null or fallback values. An account change
 * clears the cache, reloads it and then posts a futures account change. loadCurrencySymbol is a
 * separate request that only saves the trade unit.
 */
package com.caltezo.okex.swap.manager

import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapFuturesCoinListResp
import com.caltezo.biz.futures.config.FuturesSettings
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapSettings
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.RxBus
import com.caltezo.rxutils.SubHelper

/**
 * 永续 币种管理
 * 2接口 1、loadFuturesCoins 获取币种、合约列表（init的时候，强刷的时候，账户切换的时候）
 *       2、loadCurrencySymbol onResponse 一次，只获取最小交易单位
 * */
object SwapCoinsManager {

    /**
     * Last good coin list response; null means it was never loaded or was cleared, which makes the
     * next loadFuturesCoins fetch again.
     */
    private var coinListResp: SwapFuturesCoinListResp? = null

    /**
     * Lists copied from the last good response; forceRefresh and release do not clear them, so the
     * getters keep serving them after coinListResp is cleared.
     */
    private var contracts: ArrayList<SwapFuturesCoinListResp.SwapContractItem>? = null

    private var coins: ArrayList<SwapFuturesCoinListResp.SwapCoinItem>? = null

    private var coinCurrencyList: ArrayList<SwapFuturesCoinListResp.SwapCoinCurrencyItem>? = null

    /**
     * The object's init block runs once, on first access, so the account change observer is
     * registered only once.
     */
    init {
        //账户切换时强刷币种列表，并通知合约账户变更
        RxBus.observe("ev_account_change").subscribe(object : RxBus.EventCallback<String>(AppContextHolder.getApplication()) {
            override fun onEvent(event: String) {
                // The callback runs after success and after failure, since onFail and bad
                // responses pass an empty response, so the account change event is posted either
                // way.
                forceRefresh {
                    RxBus.post("ev_futures_account_change")
                }
            }
        })
    }

    /**
     * Resolution order: cached response, then stored list, then a new empty list, so callers never
     * get null.
     */
    fun getContracts(): ArrayList<SwapFuturesCoinListResp.SwapContractItem> {
        return coinListResp?.contracts ?: contracts ?: ArrayList()
    }

    fun getCoins(): ArrayList<SwapFuturesCoinListResp.SwapCoinItem> {
        return coinListResp?.coins ?: coins ?: ArrayList()

    }

       fun getCoinCurrencyList(): ArrayList<SwapFuturesCoinListResp.SwapCoinCurrencyItem> {
        return coinListResp?.coinCurrencyList ?: coinCurrencyList ?: ArrayList();

    }

    /**
     * Falls back to 4 digits when no contract has this name.
     */
    fun queryMaxSizeDigitWithContract(contract: String): Int {

        val contractItem=queryContractWithContract(contract)

        return if (contractItem !=null)contractItem.sizePrecision else  4
    }

    fun queryMaxSizeDigit(contract: SwapFuturesCoinListResp.SwapContractItem?): Int{//查询合约数量精度
        return if (contract != null)contract.sizePrecision else 4
    }

    /**
     * Takes the price digits from the currency item that matches the contract's coin and the
     * current currency id; 8 when there is none.
     */
    fun queryMaxPriceDigits(contract: SwapFuturesCoinListResp.SwapContractItem): Int {
        return queryCoinCurrencyItem(contract)?.priceDigit ?: 8
    }


    /**
     * Same lookup by contract name, but the fallback here is 0 rather than 8.
     */
    fun queryMaxPriceDigitsWithContract(contract: String): Int {//查询精度（最大价格）
        return queryCoinCurrencyItem(queryContractWithContract(contract))?.priceDigit ?: 0
    }

    /**
     * Returns an empty list when the symbol is unknown; otherwise returns every contract whose
     * contractCoinId equals the coin's id.
     */
    fun queryContracts(symbol: String): List<SwapFuturesCoinListResp.SwapContractItem> {//查询币种下的合约
        val coinItem = queryCoinItem(symbol) ?: return ArrayList()
        return getContracts().filter { coinItem.id == it.contractCoinId }.toList()
    }

    /**
     * Linear scan that returns the first match; a null argument matches only an item whose
     * contract is null.
     */
    fun queryContractWithContract(contract: String?): SwapFuturesCoinListResp.SwapContractItem? {//查询合约
        getContracts().forEach {
            if (contract == it.contract) {
                return it
            }
        }
        return null
    }

    fun queryCoinItemWithContract(contract: String): SwapFuturesCoinListResp.SwapCoinItem? {//查询币种
        return queryContractWithContract(contract)?.let {
            queryCoinItemWithSymbolId(it.contractCoinId)
        }
    }

    fun queryCoinCurrencyListWithContract(contract: String): SwapFuturesCoinListResp.SwapCoinCurrencyItem? {//查询合约对应的币种法币配置
        return queryContractWithContract(contract)?.let {
            queryCoinCurrencyItem(it)
        }
    }


    fun queryCoinItem(symbol: String?): SwapFuturesCoinListResp.SwapCoinItem? {//查询币种
        getCoins().forEach {
            if (symbol == it.symbol) {
                return it
            }
        }
        return null
    }


    /**
     * The coin is found by symbol first; when none matches, the id compared below is null.
     */
    fun queryCoinCurrencyItem(symbol: String?): SwapFuturesCoinListResp.SwapCoinCurrencyItem? {//根据币符查询币种法币配置
        val coinItem = getCoins().firstOrNull { it.symbol == symbol }
        getCoinCurrencyList().forEach {
            // Both the coin and FuturesSettings' current currency id must match, so the same coin
            // can give a different item after the currency setting changes.
            if (it.coinId == coinItem?.id && FuturesSettings.getCurrentCurrencyId() == it.currencyId) {
                return it
            }
        }
        return null
    }

    fun queryCoinItemWithSymbolId(symbolId: Long?): SwapFuturesCoinListResp.SwapCoinItem? {//查询币种
        getCoins().forEach {
            if (it.id == symbolId) {
                return it
            }
        }
        return null
    }


    fun queryCoinItem(contract: SwapFuturesCoinListResp.SwapContractItem): SwapFuturesCoinListResp.SwapCoinItem? {//查询币种
        getCoins().forEach {
            if (it.id == contract.contractCoinId) {
                return it
            }
        }
        return null
    }

    /**
     * With a null contract, coinId is compared against null.
     */
    fun queryCoinCurrencyItem(contract: SwapFuturesCoinListResp.SwapContractItem?): SwapFuturesCoinListResp.SwapCoinCurrencyItem? {//根据合约查询币种法币配置
        getCoinCurrencyList().forEach {
            if (it.coinId == contract?.contractCoinId && FuturesSettings.getCurrentCurrencyId() == it.currencyId) {
                return it
            }
        }
        return null
    }


    fun querySymbol(symbol: String): String {//查询符号
        return symbol
    }

    fun querySymbolByContract(contract: String): String{//查询合约符号//根据合约查询币种的名字
        return queryCoinItemWithContract(contract)?.symbol ?: ""
    }



    fun querySymbol(contract: SwapFuturesCoinListResp.SwapContractItem): String {//查询合约符号//通过合约的item查询币种的名字
        return queryCoinItem(contract)?.symbol ?: ""
    }

    fun querySymbolDescWithContract(contract: String): String{//查询合约（币符）的描述
        return queryCoinItemWithContract(contract)?.symbol ?: ""
    }

    fun querySymbolDesc(contract: String): String {//查询合约（币符）的描述
        return queryCoinItemWithContract(contract)?.symbol ?: ""
    }

    fun querySymbolMark(symbol: String): String{//查询符号标志
        return queryCoinItem(symbol)?.sign ?: ""
    }

    fun querySymbolMarkWithContract(contract: String): String {//查询符号标志
        return queryCoinItemWithContract(contract)?.sign ?: ""

    }

    fun querySymbolMark(contract: SwapFuturesCoinListResp.SwapContractItem): String {//查询符号标志
        return queryCoinItem(contract)?.sign ?: ""
    }

    /**
     * Looks the coin up by the contract's coinId, not the contractCoinId used by the other
     * contract lookups.
     */
    fun queryMarginSymbolMarkWithContract(contract: String): String{   //查询币种名称
        return queryCoinItemWithSymbolId(queryContractWithContract(contract)?.coinId)?.symbol ?: ""
    }


    /**
     * Falls back to "$" when the settings return null, and to "usd" below.
     */
    fun queryLegalMark(): String {
        return SwapSettings.getSettlementSymbol() ?: "$"
    }

    fun queryLegalSymbol(): String {
        return SwapSettings.getSettlementCurrency() ?: "usd"
    }


    /**
     * Clearing the cache first makes loadFuturesCoins fetch. The user info request starts in
     * parallel, with no order between the two replies.
     */
    fun forceRefresh(callBack: (coinListResp: SwapFuturesCoinListResp) -> Unit) {
        coinListResp = null
        loadFuturesCoins(callBack)
        loadCurrencySymbol()

    }

    /**
     * Same refresh as above, with a no-op callback via init.
     */
    fun forceRefresh() {
        coinListResp = null
        init()
    }

    fun init() {
        loadFuturesCoins() { }
        loadCurrencySymbol()
    }

    /**
     * Clears only the response; the separately stored lists survive, and the next load fetches
     * again.
     */
    fun release() {
        SubHelper.unsubscribe(this)
        coinListResp = null
    }

    fun loadFuturesCoins(callBack: (coinListResp: SwapFuturesCoinListResp) -> Unit) {
        // On a cache hit the callback runs at once, in the same call, with the cached response.
        if (coinListResp == null) {
            RequestManager.createService(SwapApiService::class.java).swapLoadFuturesCoins().subscribe(object : HttpCallback<BaseResp<SwapFuturesCoinListResp>>(this@SwapCoinsManager) {
                // On failure callers get an empty response and the cache stays null, so the next
                // load retries.
                override fun onFail(e: HttpException?): Boolean {
                    callBack(SwapFuturesCoinListResp())
                    e?.printStackTrace()
                    return false
                }

                override fun onResponse(resp: BaseResp<SwapFuturesCoinListResp>?): Boolean {
                    // Only code 0 with data is cached; anything else gives callers an empty
                    // response and leaves the cache untouched.
                    if (resp != null && resp.code == 0 && resp.data != null) {
                        handleFuturesCoins(resp.data!!)
                        callBack(resp.data!!)
                    } else {
                        callBack(SwapFuturesCoinListResp())
                    }
                    return false
                }
            })
        } else {
            callBack(coinListResp!!)
        }
    }

    fun loadCurrencySymbol() {
        RequestManager.createService(SwapApiService::class.java).swapLoadFutureUserInfo().subscribe(object : HttpCallback<BaseResp<SwapFutureUserInfoRes>>(this@SwapCoinsManager) {


            override fun onFail(ex: HttpException): Boolean {
                return false
            }

            override fun onResponse(response: BaseResp<SwapFutureUserInfoRes>): Boolean {

                // Saves tradeUnit only on code 0 with data; failures are ignored.
                if (response.code == 0 && response.data != null) {
                    SwapSettings.setSwapAmount(AppContextHolder.getApplication(), response.data.tradeUnit)
                }
                return false
            }
        })
    }

    private fun handleFuturesCoins(data: SwapFuturesCoinListResp) {
        // The response and its lists are stored before the default contract is chosen, so the
        // selection reads fresh data.
        coinListResp = data

        contracts = coinListResp?.contracts
        coins = coinListResp?.coins
        coinCurrencyList = coinListResp?.coinCurrencyList

        //未选中合约时默认选中第一个
        val contractHelper = SwapContractHelper.getInstance()
        // Selects the first contract only when none is current and the list is non-empty. This
        // runs before the load callback, so callers already see the selection.
        if (contractHelper.findCurrentContract() == null && data.contracts?.isNotEmpty() == true) {
            SwapContractHelper.getInstance().selectContract(data.contracts!![0].contract)
        }

    }


}
