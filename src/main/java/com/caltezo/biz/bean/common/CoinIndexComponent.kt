package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The exchanges an index is built from, each with its last price, and the index price itself.
 */
@Keep
class CoinIndexComponent {
    var futureIndex: Double = 0.0
    var tickerArray: ArrayList<Component>? = null

    @Keep
    class Component {
        var name: String = ""
        var last: Double = 0.0
    }
}
