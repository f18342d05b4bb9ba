package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * Binds or resets the Google authenticator: googleCode is read from the new key, oldGoogleCode
 * verifies the user with the current one.
 */
@Keep
class GoogleAuthReq(var emailCode: String, var googleCode: String, var oldGoogleCode: String, var phoneCode: String)
