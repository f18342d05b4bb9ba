package com.caltezo.okex.ui.swap.trade

/**
 * The raw field text saved by the time-weighted order entry: price variance, sweep ratio, total
 * amount, per-order limit, price limit and the interval in seconds.
 */
data class TwapData(
    val variance: String = "",
    val ratio: String = "",
    val totalAmount: String = "",
    val perLimit: String = "",
    val priceLimit: String = "",
    val time: String = ""
)
