package com.caltezo.okex.ui.spot.buysell.event

/**
 * Posted when the spot page switches between normal ("1") and margin ("2") trading.
 */
class TradeTypeEvent(val type: String)
