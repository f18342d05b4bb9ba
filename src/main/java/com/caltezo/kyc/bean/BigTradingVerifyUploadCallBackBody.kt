package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Reports how the upload of clip number type ended: status 1 success, 2 failure.
 */
@Keep
class BigTradingVerifyUploadCallBackBody {
    var type: Int = 0
    var status: Int = 0
    var verifyTradeVideoId: Long = 0
}
