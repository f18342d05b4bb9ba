/*
 * Collects each pair's quote currency into a set passed to success.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.otc.common.bean.CurrencyPairVo
import com.caltezo.otc.common.bean.OtcCoinList

class QuoteCurrencyCallback(val success: (symbols: HashSet<String>) -> Unit) : (OtcCoinList) -> Unit {
    override fun invoke(result: OtcCoinList) {
        // Duplicates collapse: USD, USD, EUR give {USD, EUR}.
        val symbols = HashSet<String>()
        for (vo: CurrencyPairVo in result) {
            symbols.add(vo.quoteCurrency)
        }
        success.invoke(symbols)
    }
}
