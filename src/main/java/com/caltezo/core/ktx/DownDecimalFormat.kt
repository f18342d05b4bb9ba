/*
 * USDecimalFormat that truncates toward zero, so 1.9 becomes 1 without decimals.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class DownDecimalFormat(private val sb: StringBuilder, pattern: String) :
    USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.DOWN
    }
}
