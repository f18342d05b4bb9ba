package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Asks for upload credentials for clip number type.
 */
@Keep
class BigTradingVerifyAuthBody {
    var type: Int = 0
    var title: String = ""
}
