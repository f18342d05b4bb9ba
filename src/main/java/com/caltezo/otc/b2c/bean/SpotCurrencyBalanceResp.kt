/*
 * Reply listing the spot account's balances. The list and its amounts are nullable.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * The spot account's balances, one entry per currency.
 */
@Keep
class SpotCurrencyBalanceResp {
    var balance: ArrayList<Balance>? = null

    @Keep
    class Balance {
        var currency: String = ""
        var currencyId: Long = 0
        var canTransfer: Boolean = false
        /**
         * Amounts arrive as decimal strings and are null when absent.
         */
        var balance: String? = null
        var hold: String? = null
        var isOnline: Boolean = false
        var valuation: String? = null
    }
}
