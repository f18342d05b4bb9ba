package com.caltezo.biz.bean

/**
 * The user's settings for a swap contract: marginMode 1 全仓, 2 逐仓; the leverage of the long and
 * the short side (the same in cross margin).
 */
class SwapContractSettings {
    var marginMode: Int = 0
    var longLeverRate: Int = 0
    var shortLeverRate: Int = 0
}
