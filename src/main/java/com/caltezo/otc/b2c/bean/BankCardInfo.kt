package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The bank that /v3/c2c/bankCard/{cardNo} finds for a card number.
 */
@Keep
class BankCardInfo {
    var bankName: String = ""
}
