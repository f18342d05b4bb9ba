package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * The perpetual swap market: its contracts, the coins they are on, and per coin and valuation
 * currency the price digits and depth merge steps.
 */
@Keep
class SwapFuturesCoinListResp {
    var contracts: ArrayList<SwapContractItem>? = null
    var coins: ArrayList<SwapCoinItem>? = null
    var coinCurrencyList: ArrayList<SwapCoinCurrencyItem>? = null

    /**
     * A swap contract (contract, e.g. "BTC-USD-SWAP"); contractCoinId names its coin, coinId the
     * coin its margin is in.
     */
    @Keep
    class SwapContractItem {
        var id: Long = 0
        var contract: String = ""
        var contractCoinId: Long = 0
        var coinId: Long = 0
        var sizePrecision: Int = 0
        var unitAmount: Double = 0.0
    }

    /**
     * A coin of the swap market with its symbol and sign.
     */
    @Keep
    class SwapCoinItem {
        var id: Long = 0
        var symbol: String = ""
        var sign: String = ""
    }

    /**
     * Price digits and depth merge steps of a coin in one valuation currency.
     */
    @Keep
    class SwapCoinCurrencyItem {
        var coinId: Long = 0
        var currencyId: Int = 0
        var priceDigit: Int = 0
        var depthLevel: Array<String>? = null
    }
}
