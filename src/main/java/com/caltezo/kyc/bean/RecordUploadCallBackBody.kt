package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Reports how the upload of clip videoId in session authId ended (1 success).
 */
@Keep
class RecordUploadCallBackBody {
    var authId: String = ""
    var status: Int = 0
    var videoId: String = ""
}
