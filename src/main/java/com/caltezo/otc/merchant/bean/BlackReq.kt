package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * Blocks a user; reason is the comma separated list of chosen reasons.
 */
@Keep
class BlackReq {
    var publicUserId: String = ""
    var publicOrderId: String = ""
    var reason: String = ""
    var otherReason: String = ""
}
