/*
 * Masks usernames for display, keeping only the edges of phone numbers and the first letter of
 * email local parts.
 */
package com.caltezo.core.util

object UsernameUtil {

    fun formatPhone(username: String): String {
        // An 11-digit number keeps three leading and four trailing digits; strings shorter than
        // four characters throw.
        return "${username.substring(0, 3)}****${username.substring(maxOf(username.length - 4, 4), username.length)}"
    }

    fun formatEmail(username: String): String {
        val userNameSplitArray = username.split("@")
        // The local part ab with the domain cd gives a***@cd; any text after a second @ is
        // dropped, and an empty local part throws.
        return "${userNameSplitArray[0].substring(0, 1)}***${if (userNameSplitArray.size > 1) "@" + userNameSplitArray[1] else ""}"
    }


}
