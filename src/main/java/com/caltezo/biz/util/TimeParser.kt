package com.caltezo.biz.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Reads the times of the swap (v3) API: ISO 8601 in UTC, such as "2019-03-19T07:00:00.000Z", or
 * epoch milliseconds written as digits.
 */
object TimeParser {

    private val patterns = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")

    /**
     * Epoch milliseconds of the time; 0 when it is empty or unreadable.
     */
    @JvmStatic
    fun parseMillis(time: String?): Long {
        if (time.isNullOrBlank()) return 0
        if (time.all { it.isDigit() }) return time.toLong()
        for (pattern in patterns) {
            val format = SimpleDateFormat(pattern, Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            try {
                return format.parse(time)!!.time
            } catch (e: ParseException) {
            }
        }
        return 0
    }
}
