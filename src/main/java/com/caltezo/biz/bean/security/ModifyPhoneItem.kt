package com.caltezo.biz.bean.security

/**
 * Form of the new phone number and the code sent to it; [bind] is true when the account has no
 * phone yet (binding), false when it changes the bound one.
 */
data class ModifyPhoneItem(var phone: String = "", var newSmsCode: String = "", var bind: Boolean = false) {
    fun checkValue(): Boolean = phone.isNotEmpty() && newSmsCode.isNotEmpty()
}
