/*
 * String checks for login input: email goes to NetworkUtils.isEmail, and phone accepts only the
 * chars '0'..'9', so an empty string passes.
 */
package com.caltezo.okex.ui.mine.login.fragment

import com.caltezo.core.util.NetworkUtils

fun String.isValidEmail() : Boolean{
    return NetworkUtils.isEmail(this)
}

fun String.isValidPhone() : Boolean{
    this.forEach {
        if ((it.toInt() !in 48..57)) {
            return false
        }
    }
    return true
}
