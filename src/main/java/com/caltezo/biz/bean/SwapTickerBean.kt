package com.caltezo.biz.bean

/**
 * 24-hour figures of a swap contract: holdings and volume in contracts, coinVolume in coins, close
 * in USD, unitAmount the USD value of one contract.
 */
class SwapTickerBean {
    var coinName: String? = null
    var unitAmount: Double = 0.0
    var holdAmount: Double = 0.0
    var volume: Double = 0.0
    var coinVolume: Double = 0.0
    var close: Double = 0.0
}
