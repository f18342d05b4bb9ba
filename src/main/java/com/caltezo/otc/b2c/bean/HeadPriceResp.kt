package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The best buy and sell prices of the book; null when that side is empty.
 */
@Keep
class HeadPriceResp {
    var buy: Double? = null
    var sell: Double? = null
}
