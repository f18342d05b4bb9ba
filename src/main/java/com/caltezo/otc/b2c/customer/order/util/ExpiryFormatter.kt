package com.caltezo.otc.b2c.customer.order.util

import java.util.Locale

/**
 * Remaining time of an order (payment or release window) as the countdowns show it: "mm:ss",
 * with hours in front ("h:mm:ss") from one hour on; nothing below zero.
 */
object ExpiryFormatter {

    object ExpiryFormatterHolder {
        fun formatSeconds(seconds: Int): String {
            val total = if (seconds < 0) 0 else seconds
            val hours = total / 3600
            val minutes = total % 3600 / 60
            val secs = total % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, secs)
            }
        }
    }
}
