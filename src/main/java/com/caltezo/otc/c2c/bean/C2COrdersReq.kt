/*
 * Query for the user's C2C orders: one status word and a page index.
 */
package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

@Keep
class C2COrdersReq {
    var status: String = ""
    var pageIndex: Int = 0
}
