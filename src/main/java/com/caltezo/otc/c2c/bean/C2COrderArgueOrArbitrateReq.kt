package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * Disputes an order: a complaint, or with arbitrate an appeal to the platform.
 */
@Keep
class C2COrderArgueOrArbitrateReq {
    var arbitrate: Boolean = false
}
