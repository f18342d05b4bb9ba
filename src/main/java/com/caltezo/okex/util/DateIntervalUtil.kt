package com.caltezo.okex.util

object DateIntervalUtil {

/**
 * Every comma-separated bound must hold for value. Comparison is plain string order, so all
 * values need the same width and format. E.g. "[0900, 1800]" with "1200" gives true and with
 * "2000" gives false. A blank interval gives true, and an unrecognised segment gives false.
 */
fun isInterval(value: String, interval: String): Boolean {

    if (interval.isBlank()) {
        return true
    }
    val compact = interval.replace(" ", "")
    var matched = false
    // Trailing empty segments are dropped, so "[0900," acts as a lower bound only.
    val strings = compact.split(",").dropLastWhile { it.isEmpty() }
    strings.forEach {
        if (it.startsWith("(")) {
            val sub = it.substring(1)
            if (value.compareTo(sub) <= 0) {
                return false
            }
        } else if (it.startsWith("[")) {
            val sub = it.substring(1)
            if (value.compareTo(sub) < 0) {
                return false
            }
        } else if (it.endsWith("]")) {

            val sub = it.substring(0, it.length - 1)
            if (value.compareTo(sub) > 0) {
                return false
            }
        } else if (it.endsWith(")")) {

            val sub = it.substring(0, it.length - 1)
            if (value.compareTo(sub) >= 0) {
                return false
            }
        } else {
            return false
        }
        matched = true

    }
    return matched
}
}
