package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * The user's order counters (/v3/c2c/accounts/counter): the orders still under way.
 */
@Keep
class C2COrderCount {
    var newOrderCount: Int = 0
}
