/*
 * The user's available balance, held as a Double that starts at 0.0.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2CUserBalanceResp {
    var available: Double = 0.0
}
