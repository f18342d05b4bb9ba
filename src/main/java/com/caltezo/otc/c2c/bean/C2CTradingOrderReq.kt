package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * Query of the ad book (/v3/c2c/tradingOrders/book) for one pair, narrowed by the filter drawer:
 * payment method, merchant type and a minimum amount (0 for none).
 */
@Keep
class C2CTradingOrderReq {
    var baseCurrency: String = ""
    var quoteCurrency: String = ""
    var paymentMethod: String = ""
    var userType: String = ""
    var amount: Long = 0
}
