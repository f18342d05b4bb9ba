/*
 * Holds a ticker symbol for a request, always storing it with a fixed prefix.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class IndexTickerReq {

    var symbol: String? = ""
        set(value) {
            // Passing "btc" stores "f_usd_btc"; the "" initializer bypasses this setter, so a new
            // instance keeps "".
            field = "f_usd_" + value
        }

    constructor() {}

    constructor(symbol: String?) {
        this.symbol = symbol
    }
}
