package com.caltezo.kyc.bean

import android.support.annotation.Keep

/**
 * Opens a level 3 video session.
 */
@Keep
class RecordDisclaimerBean {
    var authId: String = ""
}
