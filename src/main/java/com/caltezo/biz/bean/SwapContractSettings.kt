package com.caltezo.biz.bean

/**
 * The user's settings for a swap contract: marginMode 1 全仓, 2 逐仓.
 */
class SwapContractSettings {
    var marginMode: Int = 0
}
