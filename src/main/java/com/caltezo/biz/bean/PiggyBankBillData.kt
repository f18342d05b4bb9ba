/*
 * Reply carrying piggy bank bills; billList stays null unless filled.
 */
package com.caltezo.biz.bean

import android.support.annotation.Keep

@Keep
class PiggyBankBillData {
    var billList: ArrayList<WalletBillBean>? = null
}
