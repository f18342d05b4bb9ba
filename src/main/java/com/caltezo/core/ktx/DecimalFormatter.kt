package com.caltezo.core.ktx

import java.math.RoundingMode

/*
 * Amounts and prices in a given number of decimals, as a plain, dot-separated number; the value may
 * be a number or its text, bad input counts as zero. Extra digits are dropped unless another
 * rounding is asked for, and the decimals are kept even when they are zeros.
 */

fun formatDecimal(value: Any?, scale: Int, roundingMode: RoundingMode = RoundingMode.DOWN): String =
        formatS(value, scale, false, roundingMode)

/** The value with all its decimals and no trailing zeros. */
fun formatDecimal(value: Any?): String = formatS(value)

fun Number?.formatDecimal(scale: Int, roundingMode: RoundingMode = RoundingMode.DOWN): String =
        formatDecimal(this, scale, roundingMode)

fun String?.formatDecimal(scale: Int, roundingMode: RoundingMode = RoundingMode.DOWN): String =
        formatDecimal(this, scale, roundingMode)

/** The same formats, qualified by the object. */
object DecimalFormatter {

    fun format(scale: Int, value: Double): String = formatDecimal(value, scale)

    fun format(value: Any?, scale: Int, roundingMode: RoundingMode = RoundingMode.DOWN): String =
            formatDecimal(value, scale, roundingMode)

    fun format(value: Any?): String = formatDecimal(value)
}
