package com.caltezo.okex.ui.swap.trade

/**
 * The raw field text saved by the trailing order entry: trail price, amount and callback rate.
 */
data class IcebergData(val price: String = "", val amount: String = "", val rate: String = "")
