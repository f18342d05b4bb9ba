package com.caltezo.okex.util

import com.caltezo.rxutils.RxBus

/**
 * Tells the app that the main screen has started ("ev_main_start" on the event bus).
 */
object StartNotifier {

    const val EVENT_MAIN_START = "ev_main_start"

    fun notifyStart() {
        RxBus.post(EVENT_MAIN_START)
    }
}
