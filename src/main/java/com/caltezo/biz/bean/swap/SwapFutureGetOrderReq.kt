package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Asks for the orders of a swap contract: status 50 with history 0 gives the open orders,
 * systemType -1 every kind of order.
 */
@Keep
class SwapFutureGetOrderReq {
    var contract: String? = null
    var status: Int = 0
    var history: Int = 0
    var systemType: Int = 0
}
