package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * Moves the account to another phone: phoneCode is the code sent to the new phone, oldPhoneCode
 * the one sent to the current phone.
 */
@Keep
class UpdatePhoneReq(
        var emailCode: String,
        var googleCode: String,
        var areaCode: Int,
        var phone: String,
        var phoneCode: String,
        var oldPhoneCode: String
)
