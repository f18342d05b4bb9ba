package com.caltezo.biz.bean.security

import android.databinding.ObservableField

/**
 * Form of the fund password: setting it first (new password twice) or changing it (isReset, the
 * current password as well).
 */
data class ModifyAssetsPassItem(
        var isReset: Boolean = false,
        var originPass: String = "",
        var newPass: String = "",
        var rePass: String = "",
        var enable: ObservableField<Boolean> = ObservableField(false)
) {
    fun checkValue(): Boolean = (!isReset || originPass.isNotEmpty()) && newPass.isNotEmpty() && rePass.isNotEmpty()
}
