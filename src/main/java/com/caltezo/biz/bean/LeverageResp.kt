package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The margin account of one pair: risk rate against the pair's warning (marginRiskPreRatio) and
 * liquidation (marginRiskRatio) ratios, the liquidation price, whether it is blocked, and a
 * balance per currency of the pair.
 */
@Keep
class LeverageResp {
    var productId: Int = 0
    var productSymbol: String = ""
    var riskRate: String = ""
    var marginRiskPreRatio: String = ""
    var marginRiskRatio: String = ""
    var forceClosePrice: String? = null
    var block: Boolean = false
    var balanceList: ArrayList<Balance>? = null

    @Keep
    class Balance {
        var currencySymbol: String? = null
        var available: String? = null
        var hold: String? = null
        var borrow: String? = null
        var valuation: String = ""
    }
}
