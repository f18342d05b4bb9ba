/*
 * Looks up a coin pair from the typed coin text and, when the lookup yields a non-null pair, hands
 * it to the fragment's onCoinPairSelected.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.spot.buysell.manager.CoinPairManager

class CoinPairQueryHandler(private val fragment: BuySellFragment)
    : (String) -> Unit {
    override fun invoke(inputCoin: String) {
        CoinPairManager.queryCoinPair(inputCoin) {
            it?.apply { fragment.callbacks().onCoinPairSelected(this) }
        }
    }
}
