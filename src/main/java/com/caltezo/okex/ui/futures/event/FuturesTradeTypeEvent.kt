/*
 * RxBus event carrying the chosen open or close trade type; check accepts any event string.
 */
package com.caltezo.okex.ui.futures.event

import com.caltezo.rxutils.RxBus

/**
 *  选择开平仓事件
 */
class FuturesTradeTypeEvent(val tradeType: String) : RxBus.BusEvent {

    override fun check(event: String?): Boolean {
        return true
    }
}
