/*
 * USDecimalFormat rounding away from zero, so -1.1 becomes -2 without decimals.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

class UpDecimalFormat(private val sb: StringBuilder, pattern: String) :
    USDecimalFormat(pattern) {
    init {
        roundingMode = RoundingMode.UP
    }
}
