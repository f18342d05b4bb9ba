package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A bill of the wallet or piggy bank: size is the signed change, afterBalance the balance after
 * it, typeName the name of its kind.
 */
@Keep
class WalletBillBean {
    var createTime: Long = 0
    var currencyId: Int = 0
    var size: String? = null
    var afterBalance: String? = null
    var fee: String? = null
    var typeName: String = ""
}
