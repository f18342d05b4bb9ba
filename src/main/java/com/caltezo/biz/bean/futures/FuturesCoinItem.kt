/*
 * Mutable holder for one futures symbol's trading parameters: size and price precision, limits for
 * whole and iceberg orders, its contracts, depth levels, and a native-currency rate and labels.
 */
package com.caltezo.biz.bean.futures

class FuturesCoinItem {
    var minTradeSize: Int = 0//合约的最小交易数量
    var maxSizeDigit: Int = 0//单笔下单数量最大小数位
    var maxPriceDigit: Int = 0//价格最大小数位
    var symbolDesc: String = ""//合约符号描述
    var symbolMark: String = ""//合约标记
    var contracts: List<Contract>? = null//列出各种合约
    var symbol: String = ""//合约符号，如BTC_USD
    var unitAmount: Double = 0.0
    var dealAllMaxAmount: Int = 0//所有合约最大金额
    var iceSingleAvgMinAmount: Int = 0//冰山单笔平均最小金额
    var iceSingleAvgMaxAmount: Int = 0//冰山单笔平均最大金额
    var contractDepthLevel: Array<String>? = null//合约深度值
    var contractSymbol: Int = 0
    /**
     * Defaults to 1.0, unlike the other numeric fields, which start at 0.
     */
    var nativeRate: Double = 1.0
    var nativeCurrency: String = ""//美元, 人民币
    var nativeCurrencyMark: String = ""
    var quote: String = "usd"//计价币种
}
