/*
 * Formats seconds as text, e.g. 125 gives "2min5s" and 45 gives "45s".
 */
package com.caltezo.otc.common.extension

object TimeUtil {
    //格式化时间
    fun formatSeconds(seconds: Int): String {
        val minStr = if (seconds / 60 > 0) "${seconds / 60}min" else ""
        return "$minStr${seconds % 60}s"

    }


}
