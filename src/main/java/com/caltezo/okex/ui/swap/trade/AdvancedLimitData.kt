package com.caltezo.okex.ui.swap.trade

/**
 * The raw field text of the advanced limit (fill-or-kill) order entry, kept so the same inputs are
 * restored when the strategy is shown again.
 */
data class AdvancedLimitData(val price: String = "", val amount: String = "")
