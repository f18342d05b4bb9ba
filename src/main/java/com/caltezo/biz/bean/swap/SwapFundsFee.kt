package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Funding rate of a swap contract, from the REST reply or the funding-rate push.
 */
@Keep
class SwapFundsFee {
    var contract: String? = null
    var fundingRate: String? = null
}
