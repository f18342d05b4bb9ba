/*
 * Holds the login password change form and whether it may be submitted.
 */
package com.caltezo.biz.bean.security

import android.databinding.ObservableField

/**
 * Form of the login password change.
 */
data class ModifyLoginItem(
        var originPass: String = "",
        var newPass: String = "",
        var newPassRe: String = "",
        var enable: ObservableField<Boolean> = ObservableField(false)
) {
    /**
     * True only when all three fields are non-empty; the two new passwords are not compared here.
     */
    fun checkValue(): Boolean = originPass.isNotEmpty() && newPass.isNotEmpty() && newPassRe.isNotEmpty()
}
