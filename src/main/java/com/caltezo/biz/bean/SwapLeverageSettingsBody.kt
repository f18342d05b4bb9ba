package com.caltezo.biz.bean

/**
 * Sets the leverage of a swap contract; side 1 long, 2 short, 3 both (cross margin).
 */
class SwapLeverageSettingsBody(var contract: String?, var leverage: Int, var side: Int)
