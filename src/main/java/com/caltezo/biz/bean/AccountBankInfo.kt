package com.caltezo.biz.bean

import android.support.annotation.Keep

/**
 * The verified holder details a new bank card must match (name, address, country id).
 */
@Keep
class AccountBankInfo {
    var userInfo: UserInfo? = null

    @Keep
    class UserInfo {
        var userName: String? = null
        var address: String? = null
        var country: String? = null
    }
}
