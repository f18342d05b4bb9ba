package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * A currency of the funding wallet with its balance, frozen part (hold), valuation and what may
 * be done with it.
 */
@Keep
class WalletBean {
    var currencyId: Int = 0
    var currency: String = ""
    var fullName: String = ""
    var balance: String? = null
    var hold: String? = null
    var valuation: String? = null
    var legalCurrency: Boolean? = null
    var online: Boolean? = null
    var canRecharge: Boolean? = null
    var canWithdraw: Boolean? = null
    var canTransfer: Boolean? = null
    var canWithdrawAccount: Boolean? = null
    var canWithdrawAddress: Boolean? = null
}
