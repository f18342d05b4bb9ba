/*
 * Every field is a non-null String that starts empty, so an unfilled field reads as empty, never
 * null.
 */
package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Registration with an e-mail address.
 */
@Keep
class EmailRegistReq {
    var loginName: String = ""
    var password: String = ""
    var passwordHash: String = ""
    var passwordConfirm: String = ""
    var validateCode: String = ""
}
