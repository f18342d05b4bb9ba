package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * Reply to loadContractInfo: the contract's index price (USD) and the time of its next funding
 * settlement (ISO 8601 or epoch milliseconds).
 */
@Keep
class SwapContractInfo {
    var contract: String? = null
    var indexPrice: Double = 0.0
    var nextFundingTime: String? = null
}
