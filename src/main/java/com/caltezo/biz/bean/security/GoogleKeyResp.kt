package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * A new Google authenticator key, with the codes binding it asks for (type, behavior).
 */
@Keep
class GoogleKeyResp {
    var googleScretKey: String = ""
    var type: Int = -1
    var behavior: Int = -1
}
