/*
 * Holds one currency pair's order limits, decimal scales, fee and deposit values and display
 * names. Every field defaults to zero or an empty string, so a new instance has no nulls. The two
 * range fields hold unparsed interval strings that TotalRange turns into numbers on request.
 */
package com.caltezo.otc.common.bean

import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming the class and its fields.
 */
@Keep
class CurrencyPairVo {
    var baseCurrencyId = 0
    var baseDeposit = 0.0
    var baseMaxAmountPerOrder = 0.0
    var baseMaxAmountPerTradingOrder = 0.0
    var baseMinAmountPerOrder = 0.0
    var baseMinAmountPerTradingOrder = 0.0
    var baseScale = 0
    var platformCommissionRate = 0.0
    var priceDeviationRateLimit = 0.0
    var quoteMaxAmountPerOrder = 0.0
    var quoteMaxAmountPerTradingOrder = 0.0
    var quoteMinAmountPerOrder = 0.0
    var quoteMinAmountPerTradingOrder = 0.0
    var quotePriceScale = 0
    var quoteScale = 0
    var sellTradingOrderDeposit = 0.0

    var baseCurrency = ""  //币名称
    var baseIconUrl = ""
    var baseName = ""
    var baseSymbol = ""
    var introduce = ""
    var quoteCurrency = "" //计价币
    var quoteSymbol = "" //计价币编码
    var quoteName = ""  //计价币名称
    var orderTotalRange = TotalRange()//普通订单总金额范围(计价币种),需自主解析buy 可买,sell
    var tradingOrderTotalRange = TotalRange()//挂出报价订单总金额范围(计价币种),需自主解析buy 可买,sell

}
