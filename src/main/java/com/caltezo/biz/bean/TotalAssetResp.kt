package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * Valuation of one account: totalValuation in the valuation coin, legalTenderTotalValuation in
 * USD. A margin account also gives its debt (borrowed coins and interest) both ways; 0 when none.
 */
@Keep
class TotalAssetResp {
    var totalValuation: Double = 0.0
    var legalTenderTotalValuation: Double = 0.0
    var debtValuation: Double = 0.0
    var legalTenderDebtValuation: Double = 0.0
}
