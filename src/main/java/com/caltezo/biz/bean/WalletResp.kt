/*
 * The funding wallet's currencies; balance stays null until filled in.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class WalletResp {
    var balance: ArrayList<WalletBean>? = null
}
