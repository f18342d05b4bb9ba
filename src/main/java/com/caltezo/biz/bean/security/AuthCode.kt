/*
 * Holds SMS, email and Google codes with an observable verification type, and checkValue reports
 * whether every code that type demands is non-empty.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

data class AuthCode(
        var type: ObservableField<Int> = ObservableField(-1),
        var smsCode: String = "",
        var emailCode: String = "",
        var googleCode: String = "",
        var behavior: Int = -1
) {

    /**
     * Checks that every code required by the current verification type has been entered.
     */
    fun checkValue(): Boolean {
        // Types 3 to 6 combine codes, so type 5 needs both SMS and email; the default -1, a null
        // type or any unlisted type returns false.
        return when (type.get()) {
            0 -> googleCode.isNotEmpty()
            1 -> smsCode.isNotEmpty()
            2 -> emailCode.isNotEmpty()
            3 -> googleCode.isNotEmpty() && smsCode.isNotEmpty()
            4 -> googleCode.isNotEmpty() && emailCode.isNotEmpty()
            5 -> smsCode.isNotEmpty() && emailCode.isNotEmpty()
            6 -> googleCode.isNotEmpty()
                    && smsCode.isNotEmpty()
                    && emailCode.isNotEmpty()
            else -> false
        }
    }
}
