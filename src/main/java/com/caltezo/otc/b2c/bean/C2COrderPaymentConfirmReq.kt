package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The seller confirms that the payment arrived, with the trade password when one is required.
 */
@Keep
class C2COrderPaymentConfirmReq {
    var tradePassword: String = ""
}
