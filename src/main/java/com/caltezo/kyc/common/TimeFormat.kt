/*
 * Turns a count of seconds into zero-padded hour, minute and second strings; the string variants
 * join parts of that array with colons.
 */
package com.caltezo.kyc.common

/**
 * 00 00 00
 */
fun parseSecondsToHMSArry(seconds: Int): Array<String> {
    val ss = arrayOf("00", "00", "00")

    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    // Example: 3725 gives 1 hour, 2 minutes and 5 seconds, padded to "01", "02", "05"; values
    // above 9 are left unpadded.
    val secondsAfter = (seconds % 3600) % 60

    val hourString = if (hours > 9) hours.toString() else "0$hours"
    val minuteString = if (minutes > 9) minutes.toString() else "0$minutes"
    val secondString = if (secondsAfter > 9) secondsAfter.toString() else "0$secondsAfter"

    ss[0] = hourString
    ss[1] = minuteString
    ss[2] = secondString

    return ss
}

/**
 * 00:00:00
 */
fun parseSecondsToHMSStr(seconds: Int): String {
    val ss = parseSecondsToHMSArry(seconds)
    return "${ss[0]}:${ss[1]}:${ss[2]}"
}

/**
 * 00:00
 */
fun parseSecondsToMSStr(seconds: Int): String {
    val ss = parseSecondsToHMSArry(seconds)
    return "${ss[1]}:${ss[2]}"
}
