package com.caltezo.biz.bean.swap

import android.support.annotation.Keep

/**
 * One position of the trade form's holding reply: side 1 long, 2 short; posQty contracts held,
 * availableNum contracts that can still be closed (not tied in close orders).
 */
@Keep
class SwapHolding {
    var contract: String? = null
    var side: Int = 0
    var posQty: Int = 0
    var availableNum: Int = 0
    var leverRate: Int = 0
}
