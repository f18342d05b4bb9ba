package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * Moves amount of currencyId from account transferFrom to account transferTo; productId names the
 * trading pair when one side is a margin account.
 */
@Keep
class OtcTransferReq {
    var transferFrom: Int = 0
    var transferTo: Int = 0
    var currencyId: Int = 0
    var amount: Double = 0.0
    var productId: Int = 0
}
