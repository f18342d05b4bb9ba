package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * The fund indexes; the reply is the list itself.
 */
@Keep
class CoinIndexBean : ArrayList<CoinIndexBean.Index>() {

    /**
     * An index: its symbol, the decimal digits of its price and its index type.
     */
    @Keep
    class Index {
        var symbol: String = ""
        var digit: Int = 4
        var type: Int = 0
    }
}
