package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * State of the large-amount trading verification: 0 or 4 not started, 1 under review, 2 passed,
 * 3 rejected (with rejectReason).
 */
@Keep
class BigTradingVerifyCheakBean {
    var status: Int = 0
    var rejectReason: String? = null
}
