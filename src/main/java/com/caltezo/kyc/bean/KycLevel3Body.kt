package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Submits level 3 once every clip of video session authId is uploaded (status 1).
 */
@Keep
class KycLevel3Body {
    var authId: String = ""
    var status: Int = 0
}
