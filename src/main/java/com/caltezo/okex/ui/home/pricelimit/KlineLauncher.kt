/*
 * Opens the "kline" route either with a Contract built from a lowercased symbol and coin name plus
 * the given kline type, or with the coin pair that CoinPairManager.queryCoinPair hands to its
 * callback.
 */
package com.caltezo.okex.ui.home.pricelimit

import android.app.Activity
import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.orouter.ORouter

fun jumpIndexKLine(activity: Activity, symbol: String, coinName: String, klineType: Int) {
    val contract = Contract().apply {
        this.symbol = symbol.toLowerCase()
        this.coinName = coinName.toLowerCase()
        this.klineType = klineType
    }
    ORouter.create(activity).putObject("contract", contract).nav("kline")
}

fun startCoinPairKLine(activity: Activity, symbol: String) {
    CoinPairManager.queryCoinPair(symbol) {
        ORouter.create(activity).putObject("coinPair", it).nav("kline")
    }
}
