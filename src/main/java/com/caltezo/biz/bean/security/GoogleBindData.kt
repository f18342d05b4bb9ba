/*
 * Holds a Google secret key and a typed code, and isReset lowers the strings that resetTwo and
 * resetThree return by one.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

data class GoogleBindData(
        var isReset: Boolean = false,
        var googleSecretKey: ObservableField<String> = ObservableField(""),
        var googleCode: String = ""
) {
    fun resetTwo(): String {
        return if (isReset) "1" else "2"
    }

    fun resetThree(): String {
        return if (isReset) "2" else "3"
    }

    fun checkValue(): Boolean {
        // Throws if the key field holds null; otherwise both the key and the code must be
        // non-empty.
        return googleSecretKey.get()!!.isNotEmpty() && googleCode.isNotEmpty()
    }
}
