package com.caltezo.biz.bean.common

import android.support.annotation.Keep

/**
 * Login of a sub account; challenge is the captcha answer, if one was asked for.
 */
@Keep
class SubLoginReq(var loginName: String, var password: String, var passwordHash: String, var challenge: String?)
