package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Pins a favourite: type 0 spot, 1 futures, 2 swap; productIds names it the way FavoriteReq does.
 */
@Keep
class TopReq {
    var type: Int = -1
    var productIds: String = ""

    fun setSpot(symbol: String) {
        productIds = getSpot(symbol)
    }

    fun setFuture(symbol: String, type: Int) {
        productIds = getFuture(symbol, type)
    }
}
