package com.caltezo.okpool.entities

/**
 * A kind of profit; a negative profitType marks it as selected in the income filter. As a row of
 * the income history it also carries the coin, the amount and the time of the payout.
 */
data class ProfitData(
        var profitName: String? = null,
        var profitType: Int = 0,
        var coinName: String? = null,
        var amount: String? = null,
        var time: Long = 0
)
