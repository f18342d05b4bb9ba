package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The fees of a fiat withdrawal: the platform fee and the wire (telegraphic transfer) fee.
 */
@Keep
class WithdrawFeeResp {
    var fee: Double = 0.0
    var telegramFee: Double = 0.0
}
