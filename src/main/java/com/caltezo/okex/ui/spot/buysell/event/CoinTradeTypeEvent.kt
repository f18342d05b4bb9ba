/*
 * Carries a type string and a trade type across RxBus; check accepts every event.
 */
package com.caltezo.okex.ui.spot.buysell.event

import com.caltezo.rxutils.RxBus

class CoinTradeTypeEvent(val type: String, val tradeType: Int) : RxBus.BusEvent {
    override fun check(event: String?) = true
}
