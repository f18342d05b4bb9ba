package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Valuation of one account: totalValuation in the valuation coin, legalTenderTotalValuation in
 * USD.
 */
@Keep
class TotalAssetResp {
    var totalValuation: Double = 0.0
    var legalTenderTotalValuation: Double = 0.0
}
