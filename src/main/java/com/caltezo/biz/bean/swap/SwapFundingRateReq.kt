package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Asks for the funding rate of one swap contract.
 */
@Keep
class SwapFundingRateReq {
    var contract: String? = null
}
