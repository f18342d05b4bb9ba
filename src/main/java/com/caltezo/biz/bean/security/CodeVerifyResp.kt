package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * Which codes an operation asks for (type, as in AuthCode) and the behavior code to send them
 * with.
 */
@Keep
class CodeVerifyResp {
    var type: Int = -1
    var behavior: Int = -1
}
