package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * The user's swap account: tradeUnit 1 counts amounts in contracts, 0 in coins; opened is false
 * until the user has agreed to trade swaps; available is the margin free to open positions, per
 * contract.
 */
@Keep
class SwapFutureUserInfoRes {
    var tradeUnit: Int = 0
    var opened: Boolean = true
    var available: ArrayList<Available>? = null

    @Keep
    class Available {
        var contract: String? = null
        var availableMargin: Double = 0.0
    }
}
