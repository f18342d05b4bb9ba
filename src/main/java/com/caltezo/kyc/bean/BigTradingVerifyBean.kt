/*
 * Carries a single nullable flag, pass, which stays null unless set.
 */
package com.caltezo.kyc.bean

import android.support.annotation.Keep

@Keep
class BigTradingVerifyBean {
    var pass: Boolean? = null
}
