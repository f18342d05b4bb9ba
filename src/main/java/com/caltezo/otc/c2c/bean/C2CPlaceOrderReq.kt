/*
 * Request body for placing an order against a public trading order. @Keep stops code shrinking
 * from removing or renaming it.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CPlaceOrderReq {
    var publicTradingOrderId: Long = 0
    var baseAmount: Double = 0.0
    var tradePassword: String = ""
    var from: String = ""

    constructor() {}
    /**
     * amount is stored in baseAmount and tradePwd in tradePassword.
     */
    constructor(publicTradingOrderId: Long, amount: Double, tradePwd: String, from: String) {
        this.publicTradingOrderId = publicTradingOrderId
        this.baseAmount = amount
        this.tradePassword = tradePwd
        this.from = from
    }
}
