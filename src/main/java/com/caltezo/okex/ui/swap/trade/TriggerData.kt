package com.caltezo.okex.ui.swap.trade

/**
 * The raw field text saved by the trigger (plan) order entry: trigger price, order price and
 * amount.
 */
data class TriggerData(val triggerPrice: String = "", val entrustPrice: String = "", val amount: String = "")
