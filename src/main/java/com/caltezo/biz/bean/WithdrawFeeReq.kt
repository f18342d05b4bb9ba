package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Asks the fees of a fiat withdrawal of amount to a bank card.
 */
@Keep
class WithdrawFeeReq {
    var amount: String = ""
    var bankCardId: Long? = null
}
