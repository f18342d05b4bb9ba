package com.caltezo.biz.bean.security

import android.support.annotation.Keep

/**
 * Sets the fund (trade) password for the first time.
 */
@Keep
class AddTradePassReq(var googleCode: String, var newPwd: String, var phoneCode: String, var reNewPwd: String)
