package com.caltezo.okpool.entities

/**
 * What the income list can be filtered by.
 */
data class ProfitCondition(
        var algorithmData: List<AlgorithmData>? = null,
        var profitData: List<ProfitData>? = null,
        var coinData: List<CoinData>? = null
)
