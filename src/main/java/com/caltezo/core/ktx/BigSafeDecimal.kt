/*
 * Arithmetic and conversion helpers that take any value, turn it into a BigDecimal through
 * BigSafeDecimal, and fall back to zero when the input is null or cannot be parsed. The add, sub,
 * mul and div functions compute in BigDecimal and hand the result to format, which truncates to a
 * cap on fraction digits and can strip trailing zeros. The D variants parse that formatted string
 * back into a Double. The toSafe and valueSafeOf converters wrap the same coercion with a zero
 * fallback.
 */
package com.caltezo.core.ktx

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Default cap on fraction digits for format, and the fixed scale of the intermediate quotient in
 * divS; its setter is private to this file.
 */
var DEFAULT_MAX = 18
    private set

/**
 * When true, format strips trailing zeros and turns any zero result into the bare string "0".
 */
var DEFAULT_IS_NO_ZERO = true
    private set

val DEFAULT_ROUNDING_MODE = RoundingMode.DOWN

fun addS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String {
    // A null operand yields a formatted zero, because BigSafeDecimal("") fails to parse and falls
    // back to 0.0.
    return if (value == null || other == null) format(BigSafeDecimal(""), max, isNoZero, roundingMode)
    else format(BigSafeDecimal(value).add(BigSafeDecimal(other)), max, isNoZero, roundingMode)
}

fun subS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String {
    return if (value == null || other == null) format(BigSafeDecimal(""), max, isNoZero, roundingMode)
    else format(BigSafeDecimal(value).subtract(BigSafeDecimal(other)), max, isNoZero, roundingMode)
}

fun mulS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String {
    return if (value == null || other == null) format(BigSafeDecimal(""), max, isNoZero, roundingMode)
    else format(BigSafeDecimal(value).multiply(BigSafeDecimal(other)), max, isNoZero, roundingMode)
}

fun divS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String {
    // The divisor is checked as a Double, so a zero or unparsable divisor gives a formatted zero
    // instead of an ArithmeticException. The quotient is first cut to DEFAULT_MAX digits and then
    // format applies max, so 1/3 with max 2 gives 0.333… (18 digits) and then "0.33".
    return if (value == null || other == null || toSafeDouble(other) == 0.toDouble()) format(BigSafeDecimal(""), max, isNoZero, roundingMode)
    else format(BigSafeDecimal(value).divide(BigSafeDecimal(other), DEFAULT_MAX, BigDecimal.ROUND_DOWN), max, isNoZero, roundingMode)

}

fun addD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double {
    // The result goes through the formatted string, so the Double carries the truncation from max;
    // for example, addD(0.1, 0.2) parses "0.3".
    return toSafeDouble(addS(value, other, max, isNoZero, roundingMode))
}

fun subD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double {
    return toSafeDouble(subS(value, other, max, isNoZero, roundingMode))
}

fun mulD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double {
    return toSafeDouble(mulS(value, other, max, isNoZero, roundingMode))
}

fun divD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double {
    return toSafeDouble(divS(value, other, max, isNoZero, roundingMode))
}

//格式化精度，默认RoundingMode.DOWN ROUNDING_RULE
fun formatS(value: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String {
    return format(BigSafeDecimal(value), max, isNoZero, roundingMode)
}

fun format(decimal: BigDecimal?, max: Int?, isNoZero: Boolean?, roundingMode: RoundingMode?): String {
    // Truncates toward zero by default, so 1.2399 with max 2 becomes 1.23 and -1.239 becomes
    // -1.23.
    val value = BigSafeDecimal(decimal).setScale(max
            ?: DEFAULT_MAX, roundingMode ?: DEFAULT_ROUNDING_MODE)
    val value2 = if (isNoZero ?: DEFAULT_IS_NO_ZERO) {
        // Zero is tested after scaling, so 0.001 with max 2 becomes 0.00 and returns "0".
        if (toSafeDouble(value) == 0.toDouble()) {
            return "0"
        } else {
            // Stripping turns 1.50 into 1.5, and toPlainString below keeps 100 from printing as
            // 1E+2.
            value.stripTrailingZeros()
        }
    } else {
        // Without stripping the scale stays fixed, so 1.5 with max 4 prints as "1.5000".
        value
    }
    return value2.toPlainString()
}

//转换为BigDecimal
fun BigSafeDecimal(value: Any?): BigDecimal {
    // A BigDecimal is returned as is, other values go through toString, and null or text that
    // BigDecimal cannot parse becomes 0.0.
    return try {
        when (value) {
            null -> BigDecimal("0.0")
            is BigDecimal -> value
            else -> {
                BigDecimal(value.toString())
            }
        }
    } catch (ignored: Exception) {
        BigDecimal("0.0")
    }
}

//转换为Double
fun toSafeDouble(value: Any?): Double {
    return try {
        BigSafeDecimal(value).toDouble()
    } catch (ignored: Exception) {
        0.0
    }
}

//转换为Int
fun toSafeInt(value: Any?): Int {
    return try {
        // Fraction digits are dropped, so 3.9 becomes 3.
        BigSafeDecimal(value).toInt()
    } catch (ignored: Exception) {
        0
    }
}

//转换为Float
fun toSafeFloat(value: Any?): Float {
    return try {
        BigSafeDecimal(value).toFloat()
    } catch (ignored: Exception) {
        0F
    }

}

//转换为Long
fun toSafeLong(value: Any?): Long {
    return try {
        BigSafeDecimal(value).toLong()
    } catch (ignored: Exception) {
        0L
    }

}

//转换为BigDecimal
fun toSafeBigDecimal(value: Any?): BigDecimal {
    return try {
        // The value is turned into text first, so null becomes the string "null", which fails to
        // parse and yields 0.0 inside BigSafeDecimal.
        BigSafeDecimal("$value")
    } catch (ignored: Exception) {
        BigDecimal("0.0")
    }
}


fun Double.Companion.valueSafeOf(value: Any?): Double {
    return try {
        // Parses the value's text, and a null or unparsable value throws and is caught here,
        // returning 0.0.
        java.lang.Double.valueOf(value?.toString())
    } catch (ignored: Exception) {
        0.0
    }
}

fun Long.Companion.valueSafeOf(value: Any?): Long {
    return try {
        java.lang.Long.valueOf(value?.toString())
    } catch (ignored: Exception) {
        0L
    }
}

fun <T> Collection<T>?.isNotNullOrEmpty(): Boolean {
    return if (this == null) {
        return false
    } else {
        return !this.isEmpty()
    }
}

fun CharSequence?.isNotNullOrEmptyOrBlank(): Boolean {
    return if (this == null) {
        return false
    } else {
        // True only when the text has at least one non-whitespace character.
        return this.isNotEmpty() && !this.isBlank()
    }
}
