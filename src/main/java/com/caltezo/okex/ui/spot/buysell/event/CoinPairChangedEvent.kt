package com.caltezo.okex.ui.spot.buysell.event

/**
 * Asks the trade page to switch to [coinPair] in trade mode [mode] ("1" spot, "2" margin). With
 * [action] 1 the page also scrolls back to its top.
 */
class CoinPairChangedEvent(val coinPair: String, val action: Int, val mode: String)
