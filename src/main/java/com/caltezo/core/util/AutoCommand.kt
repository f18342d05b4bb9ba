/*
 * Builds a six-character code from the current year, month and day, and reports whether it equals
 * the given string. Month is made one-based, two products of the date parts are joined in an order
 * picked by the day's parity, and three two-character slices form the code.
 */
package com.caltezo.core.util

import java.util.Calendar

object AutoCommand {
    fun compareTime(param: String): Boolean {
        val instance = Calendar.getInstance()
        val year = instance.get(Calendar.YEAR)
        val month = instance.get(Calendar.MONTH) + 1
        val date = instance.get(Calendar.DAY_OF_MONTH)
        val secret1 = (year - month - date) * 7
        val secret2 = (year + month + date) * 3
        val sb = StringBuffer()
        // Even days put secret1 first; for example, secret1 14091 and secret2 6081 give
        // 0140916081, which slices to 01, 81 and 91, so the result is 018191.
        if (date % 2 == 0) {
            sb.append(0).append(secret1).append(secret2)
        } else {
            sb.append(0).append(secret2).append(secret1)
        }
        // Padding with 123456 keeps the slice ranges below inside the buffer.
        if (sb.length < 6) {
            for (i in 1..6) {
                sb.append(i)
            }
        }
        val result = StringBuffer().append(sb.substring(0, 2)).append(sb.substring(sb.length - 2, sb.length)).append(sb.substring(sb.length - 6, sb.length - 4)).toString()
        return result == param
    }

}
