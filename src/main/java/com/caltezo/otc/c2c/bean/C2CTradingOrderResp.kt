package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * The two sides of the ad book.
 */
@Keep
class C2CTradingOrderResp {
    var buy: ArrayList<C2CTradeOrderDetail> = arrayListOf()
    var sell: ArrayList<C2CTradeOrderDetail> = arrayListOf()
}
