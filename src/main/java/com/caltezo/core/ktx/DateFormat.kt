package com.caltezo.core.ktx

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A time in milliseconds (a number or its text) in the pattern, by default date and time; an empty
 * text for no time.
 */
@SuppressLint("SimpleDateFormat")
fun formatDate(time: Any?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
    val millis = when (time) {
        null -> return ""
        is Date -> time.time
        is Number -> time.toLong()
        else -> time.toString().toLongOrNull() ?: return ""
    }
    return SimpleDateFormat(pattern).format(Date(millis))
}

fun Number?.formatDate(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = formatDate(this, pattern)

fun String?.formatDate(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = formatDate(this, pattern)

/** A remaining time in milliseconds as minutes and seconds, e.g. 754000 gives "12:34". */
fun Long.formatCountdown(): String {
    val seconds = if (this > 0) this / 1000 else 0
    return String.format("%02d:%02d", seconds / 60, seconds % 60)
}
