package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * The masked number that connects the two sides of an order; it stops working after expiryTime
 * milliseconds.
 */
@Keep
class PrivateNumberResp {
    var expiryTime: Int = 0
    var privacyPhone: String = ""
    var ownPhone: String = ""
}
