package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The piggy bank balances per currency with their earnings (benefit yesterday, totalBenefit in
 * all) and the yearly rate (ratio, a fraction).
 */
@Keep
class PiggyBankBalance {
    var balance: ArrayList<Item>? = null

    @Keep
    class Item {
        var currency: String = ""
        var currencyId: Int = 0
        var fullName: String = ""
        var balance: Double = 0.0
        var valuation: Double = 0.0
        var benefit: Double = 0.0
        var totalBenefit: Double = 0.0
        var ratio: Double = 0.0
        var canTransfer: Boolean = false
    }
}
