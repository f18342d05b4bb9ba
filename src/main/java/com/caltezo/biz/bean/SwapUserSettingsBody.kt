package com.caltezo.biz.bean

/**
 * Saves one user setting of a swap contract; type 2 is the trade unit, whose value is 1 for
 * contracts and 0 for coins.
 */
class SwapUserSettingsBody(var contract: String, var type: Int, var value: Int)
