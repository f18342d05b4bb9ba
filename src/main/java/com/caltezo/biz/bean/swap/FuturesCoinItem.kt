/*
 * Mutable holder for one futures symbol's trading settings: contracts, depth levels, amount
 * limits, price and size digits, unit amount, and display currency fields with defaults.
 */
package com.caltezo.biz.bean.swap

class FuturesCoinItem {

    var contractDepthLevel: Array<String>? = null
    var contractSymbol: Int = 0
    var contracts: List<Contract>? = null
    var dealAllMaxAmount: Int = 0
    var iceSingleAvgMaxAmount: Int = 0
    var iceSingleAvgMinAmount: Int = 0
    var maxPriceDigit: Int = 0
    var maxSizeDigit: Int = 0
    var minTradeSize: Int = 0
    var unitAmount: Double = 0.0
    var symbol = ""
    var symbolDesc = ""
    var symbolMark = ""
    var nativeCurrency = ""
    var nativeRate = 1.0
    var quote = "usd"

    var nativeCurrencyMark = ""

}
