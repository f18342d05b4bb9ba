package com.caltezo.okpool.entities

/**
 * The income card: the last payout, the total, and the total in BTC.
 */
data class BriefProfitData(
        var lastProfit: String? = null,
        var sumProfit: String? = null,
        var sumProfitBTC: String? = null
)
