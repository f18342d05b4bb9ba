package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * An index of the home page index list: its symbol (the index kline's symbol), the coin it is
 * named after, the last value and the 24h change ("+1.20%").
 */
@Keep
class IndexTicker {
    var symbol: String = ""
    var coinName: String = ""
    var last: String = ""
    var changePercentage: String = ""
}
