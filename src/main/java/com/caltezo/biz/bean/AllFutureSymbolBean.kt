package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A futures coin: its symbol (such as "btc_usd") and display name (symbolDesc, such as "BTC").
 */
@Keep
class AllFutureSymbolBean {
    var symbol: String = ""
    var symbolDesc: String = ""
}
