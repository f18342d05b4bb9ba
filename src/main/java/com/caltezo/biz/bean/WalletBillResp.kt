/*
 * One page of wallet bills; billList stays null until set.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class WalletBillResp {
    var billList: ArrayList<WalletBillBean>? = null
}
