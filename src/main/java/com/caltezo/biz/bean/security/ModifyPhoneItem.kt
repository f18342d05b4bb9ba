package com.caltezo.biz.bean.security

/**
 * Form of the new phone number and the code sent to it.
 */
data class ModifyPhoneItem(var phone: String = "", var newSmsCode: String = "") {
    fun checkValue(): Boolean = phone.isNotEmpty() && newSmsCode.isNotEmpty()
}
