package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * The user's swap settings; tradeUnit 1 counts amounts in contracts, 0 in coins.
 */
@Keep
class SwapFutureUserInfoRes {
    var tradeUnit: Int = 0
}
