/*
 * Handles coin pair change events from RxBus for one BuySellFragment. When the event names a pair
 * and its mode matches the fragment's system type, it loads the margin list for mode "1" or the
 * spot list for mode "2" and shows the result through showCoinPairs.
 */
package com.caltezo.okex.ui.spot.buysell

import android.view.View
import com.caltezo.biz.spot.buysell.manager.CoinPairManager
import com.caltezo.okex.ui.spot.buysell.event.CoinPairChangedEvent
import com.caltezo.rxutils.RxBus

class CoinPairChangedCallback(
    private val fragment: BuySellFragment,
    subscriber: Any
) : RxBus.EventCallback<CoinPairChangedEvent>(subscriber) {

    override fun onEvent(data: CoinPairChangedEvent) {

        try {
            if (data.coinPair.isNotEmpty() && data.mode == fragment.systemType) {
                // Any other mode value loads nothing.
                when (data.mode) {
                    "1" ->
                        CoinPairManager.loadMarginCoinPair {
                            BuySellFragment.showCoinPairs(fragment, it, data)
                        }
                    "2" ->
                        CoinPairManager.loadSpotCoinPair {
                            BuySellFragment.showCoinPairs(fragment, it, data)
                        }
                }
            }
            // This check sits outside the mode check, so action 1 scrolls the page to the top even
            // when the pair is empty or the mode differs.
            if (data.action == 1)
                fragment.scrollView().fullScroll(View.FOCUS_UP)

        } catch (e: Exception) {
            // Exceptions are only printed, so the handler still returns normally.
            e.printStackTrace()
        }
    }
}
