package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Whether the user's IP is barred from the service, with the server's explanation.
 */
@Keep
class IPCheckResp {
    var forbidden: Boolean = false
    var message: String = ""
}
