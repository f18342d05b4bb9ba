package com.caltezo.biz.bean.futures

/**
 * A delivery futures contract of a coin (FuturesCoinItem.contracts). type is the period (this
 * week, next week, quarter ...); symbol is filled from the coin item when the list is loaded.
 * Favourite perpetual swaps are wrapped in a Contract too, with their swap contract code in
 * contract.
 */
class Contract {
    var id: Long = 0
    var productId: String = ""
    var symbol: String = ""
    var type: Int = 0
    var contract: String = ""
    var coinName: String = ""
    /** The chart this contract opens (the index kline of a coin, for one). */
    var klineType: Int = 0
}
