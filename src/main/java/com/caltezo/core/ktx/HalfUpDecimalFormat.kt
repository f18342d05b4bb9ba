/*
 * USDecimalFormat that rounds halves away from zero, so 2.5 becomes 3.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class HalfUpDecimalFormat(private val sb: StringBuilder, pattern: String) :
    USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.HALF_UP
    }
}
