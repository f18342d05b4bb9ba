package com.caltezo.okpool.entities

/**
 * The income query: an alias and the chosen algorithm, profit and coin types (empty for all).
 */
data class ProfitDetails(
        var subPuid: String? = null,
        var algorithmTypes: MutableList<Int>? = null,
        var profitTypes: MutableList<Int>? = null,
        var coinTypes: MutableList<Int>? = null
)
