package com.caltezo.okpool.entities

/**
 * A coin; a negative coinType marks it as selected in the income filter.
 */
data class CoinData(var coinName: String? = null, var coinType: Int = 0)
