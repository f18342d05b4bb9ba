package com.caltezo.okpool.entities

/**
 * A kind of profit; a negative profitType marks it as selected in the income filter.
 */
data class ProfitData(var profitName: String? = null, var profitType: Int = 0)
