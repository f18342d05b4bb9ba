package com.caltezo.otc.common.extension

object TextUtils {

    /**
     * 隐藏手机号码中间4位
     */
    fun formatPhoneNo(phoneNumber: String): String {
       // Keeps the first 3 and last 4 characters, e.g. "12345678901" gives "123****8901".
       return if (phoneNumber.length >= 4) {
           val phoneNoStart = phoneNumber.substring(0, 3)
           val phoneNoEnd = phoneNumber.substring(phoneNumber.length - 4, phoneNumber.length)
            phoneNoStart +"****"+phoneNoEnd
        } else {
            phoneNumber
        }

    }
}
