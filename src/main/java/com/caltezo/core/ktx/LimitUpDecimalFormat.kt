/*
 * USDecimalFormat that rounds away from zero whenever any discarded digit is nonzero, so 1.01
 * becomes 2.
 */
package com.caltezo.core.ktx

import java.math.RoundingMode

/**
 * 截断保留小数,如果截断位置之后有非零数字则加一
 */
class LimitUpDecimalFormat(private val sb: StringBuilder, pattern: String) :
    USDecimalFormat(pattern) {

    init {
        roundingMode = RoundingMode.UP
    }
}
