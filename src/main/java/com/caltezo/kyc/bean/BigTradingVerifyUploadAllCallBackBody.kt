package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Submits the verification with the ids of all clips, as a list's text form ("[12, 34]").
 */
@Keep
class BigTradingVerifyUploadAllCallBackBody {
    var videoIds: String = ""
}
