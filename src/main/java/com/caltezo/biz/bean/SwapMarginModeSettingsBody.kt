package com.caltezo.biz.bean

/**
 * Switches a swap contract to cross (1) or fixed (2) margin.
 */
class SwapMarginModeSettingsBody(var contract: String?, var marginMode: Int)
