/*
 * Holds the fields of an order placement request: amounts and currency symbols as strings, an
 * integer buy flag and a fixed-total flag. The secondary constructor sets all six at once, and
 * @Keep keeps the members under code shrinking.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class OtcPlaceOrderReq() {
    var digitalCurrencyAmount = ""
    var orderTotal = ""
    var legalCurrencySymbol = ""
    var digitalCurrencySymbol = ""
    @JvmField
    var isBuy = 0
    var fixedOrderTotal = false // true - 固定法币 false - 固定数字货币

    constructor(isBuy: Int, digitalCurrencyAmount: String, orderTotal: String, fixedOrderTotal: Boolean, legalCurrencySymbol: String, digitalCurrencySymbol: String) : this(){
        this.isBuy = isBuy
        this.digitalCurrencyAmount = digitalCurrencyAmount
        this.orderTotal = orderTotal
        this.fixedOrderTotal = fixedOrderTotal
        this.legalCurrencySymbol = legalCurrencySymbol
        this.digitalCurrencySymbol = digitalCurrencySymbol
    }
}
