package com.caltezo.otc.common.extension

object TextUtils {

    /**
     * 隐藏手机号码中间4位
     */
    fun formatPhoneNo(phoneNumber: String): String {
       // Keeps the first 3 and at most the last 4 characters, always hiding the 4th, e.g. "12345678901" gives "123****8901".
       return if (phoneNumber.length >= 4) {
           val phoneNoStart = phoneNumber.substring(0, 3)
           val phoneNoEnd = phoneNumber.substring(maxOf(phoneNumber.length - 4, 4), phoneNumber.length)
            phoneNoStart +"****"+phoneNoEnd
        } else {
            phoneNumber
        }

    }
}
