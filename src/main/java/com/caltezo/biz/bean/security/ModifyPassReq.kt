package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * Changes the login or fund password; both passwords are sent also as their hashes.
 */
@Keep
class ModifyPassReq(
        var emailCode: String,
        var googleCode: String,
        var newPwd: String,
        var originPwd: String,
        var phoneCode: String,
        var reNewPwd: String,
        var originPwdHash: String,
        var newPwdHash: String
)
