package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * One currency of an account's balances (/v2/asset/accounts/user-currency-balance).
 */
@Keep
class UserBalance {
    var currencyId: Int = 0
    var symbol: String = ""
    var balance: String = ""
    var hold: String = ""
    var withdrawBalance: String = ""
}
