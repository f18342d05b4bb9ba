package com.caltezo.biz.bean

/**
 * Mark price of a swap contract.
 */
class SwapMarkPriceBean {
    var markPrice: Double = 0.0
}
