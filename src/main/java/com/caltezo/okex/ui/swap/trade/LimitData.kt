package com.caltezo.okex.ui.swap.trade

/**
 * The raw field text saved by the iceberg order entry: price variance, total amount, average
 * amount per order and the limit price.
 */
data class LimitData(
    val variance: String = "",
    val totalAmount: String = "",
    val avgAmount: String = "",
    val limitPrice: String = ""
)
