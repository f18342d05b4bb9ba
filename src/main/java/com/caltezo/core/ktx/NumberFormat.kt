/*
 * Top-level helpers that turn numbers and numeric text into display strings for amounts,
 * percentages and trading pairs, plus a launcher for a market page. Most fixed-decimal helpers
 * build a DecimalFormat pattern such as 0.000 with US symbols, so the decimal point is a dot; they
 * differ mainly in rounding mode. Zero at a positive scale usually gives an empty text. The pair
 * helpers split a symbol at its first underscore or slash.
 */
package com.caltezo.core.ktx

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern

/**
 * Every underscore becomes a slash and the text is upper-cased, so "abc_xyz" gives "ABC/XYZ".
 */
fun toUpperSymbol(str: String): String {
    return str.replace("_","/").toUpperCase()
}

/**
 * With a positive scale, the text is cut toward zero: "1.239" at scale 2 gives 1.23, and
 * unparsable or zero text gives 0.0. At scale 0 or less the text is converted without cutting, and
 * toBigDecimal throws on text that is not a number.
 */
fun toRoundedDouble(scale: Int, value: String): Double {
    var result = 0.0
    if (scale > 0) {
        if (value.toDoubleOrNull() != null && value.toDouble() != 0.0) {
            result =value.toBigDecimal().setScale(scale, RoundingMode.DOWN).toSafeDouble()
        }
    } else {
        result = value.toBigDecimal().toSafeDouble()
    }
    return result
}

/**
 * Same cutting as toRoundedDouble, but returns plain text: "1.239" at scale 2 gives "1.23". Zero
 * or unparsable text gives an empty text, and scale 0 or less returns the input unchanged.
 */
fun formatRoundedPlain(scale: Int, value: String): String {
    var result = value
    if (scale > 0) {
        if (value.toDoubleOrNull() != null && value.toDouble() != 0.0) {
            result =value.toBigDecimal().setScale(scale, RoundingMode.DOWN).toPlainString()
        } else {
            result = ""
        }
    }
    return result
}

/**
 * Cuts toward zero: 1.239 at scale 2 gives "1.23", and -1.239 gives "-1.23".
 */
fun limitFmt(scale: Int, value: Double):String {
    return formatWithRounding(scale, value, RoundingMode.DOWN)
}

/**
 * FLOOR rounds toward negative infinity, so -1.231 at scale 2 gives "-1.24" where limitFmt gives
 * "-1.23".
 */
fun limitFmtFloor(scale: Int, value: Double): String {
    return formatWithRounding(scale, value, RoundingMode.FLOOR)
}

/**
 * Rounds half up: 1.226 at scale 2 gives "1.23".
 */
fun limitFmtHalfUp(scale: Int, value: Double):String {
    return formatWithRounding(scale, value, RoundingMode.HALF_UP)
}

/**
 * Rounds away from zero: 1.221 at scale 2 gives "1.23".
 */
fun limitFmtUp(scale: Int, value: Double):String {
    return formatWithRounding(scale, value, RoundingMode.UP)
}

/**
 * The pattern has exactly scale zeros after the point, so 0.5 at scale 3 gives "0.500", and zero
 * gives an empty text. At scale 0 or less, the value is passed to format as a BigDecimal built
 * from its decimal text rather than from its binary value.
 */
private fun formatWithRounding(scale: Int, value: Double, roundingMode: RoundingMode): String {
    val result = if (scale > 0) {
        if (value != 0.0) {
            val scalePattern = StringBuilder("0.")
            for (i in 1..scale) {
                scalePattern.append("0")
            }
            val formatter = DecimalFormat(
                scalePattern.toString(),
                DecimalFormatSymbols(Locale.US)
            ).apply { this.roundingMode = roundingMode }
            formatter.format(value)
        } else {
            ""
        }
    } else {
        format(BigDecimal(value.toString()), 0, false, roundingMode)
    }
    return result
}

/**
 * Rounds up at the given scale and puts a plus sign only before positive results: 1.231 at scale 2
 * gives "+1.24%". A zero value has no digits before the percent sign.
 */
fun getPercentage(scale: Int, value: Double): String {
    val result = limitFmtUp(scale, value)
    return if (result.toSafeDouble() > 0) {
        "+" + result + "%"
    } else {
        result + "%"
    }
}

/**
 * Multiplies by 100 with no rounding, so 0.1234 gives "12.34%". Binary error can show: 0.07 gives
 * "7.000000000000001%".
 */
fun percentText(value: Double): String {
    return "${100 * value}%"
}


/**
 * Gives the same result as toUpperSymbol.
 */
fun formatCoinSymbol(value: String): String {
    return value.replace("_", "/").toUpperCase()
}

/**
 * Returns the part after the first separator, upper-cased: "abc_xyz" gives "XYZ". Underscore is
 * checked before slash, and text with neither gives an empty text.
 */
fun getSymbolType(value: String): String = when {
    value.contains("_") -> {
        value.substring(value.indexOf("_") + 1).toUpperCase()
    }
    value.contains("/") -> {
        value.substring(value.indexOf("/") + 1).toUpperCase()
    }
    else -> {
        ""
    }
}

/**
 * Returns the part before the first separator, upper-cased: "abc/xyz" gives "ABC". Text with
 * neither separator gives an empty text.
 */
fun getSymbolUnit(value: String): String {
    return when {
        value.contains("_") -> {
            value.substring(0, value.indexOf("_")).toUpperCase()
        }
        value.contains("/") -> {
            value.substring(0, value.indexOf("/")).toUpperCase()
        }
        else -> {
            ""
        }
    }
}

/**
 * Groups thousands with commas: 1234567 gives "1,234,567".
 */
fun Int.limitThousands(): String {
    val formatter = DecimalFormat(
        "#,###",
        DecimalFormatSymbols(Locale.US)
    ).apply { roundingMode = RoundingMode.DOWN }
    return formatter.format(this)
}

/**
 * Whole values lose their ".0": 3.0 gives "3", and 3.5 stays "3.5".
 */
fun Double.toPlainNumber(): String = if (this % 1 == 0.0) this.toSafeLong().toString() else this.toString()

/**
 * Cuts like limitFmt, then drops trailing zeros: 1.2 at scale 4 becomes "1.2000" and then "1.2".
 * Scale 0 or less converts the value to a whole number instead.
 */
fun limitFmtNoZero(scale: Int, value: Double) : String {
    var result: String =when {
        scale > 0 -> {
            if (value != 0.0) {
                val scalePattern = StringBuilder("0.")
                for (i in 1..scale) {
                    scalePattern.append("0")
                }
                val formatter = DecimalFormat(
                    scalePattern.toString(),
                    DecimalFormatSymbols(Locale.US)
                ).apply { roundingMode = RoundingMode.DOWN }
                formatter.format(value)
            } else {
                ""
            }
        }
        else -> value.toSafeLong().toString()
    }
    // The lazy quantifier still has to reach the end anchor, so it removes every trailing zero.
    // The second pattern then removes a point with nothing after it: "2.00" becomes "2".
    if (result.indexOf(".") > 0) {
        result = Pattern.compile(
            "0+?$"
        ).matcher(result).replaceAll("")
        result = Pattern.compile(
            "[.]$"
        ).matcher(result).replaceAll("")
    }
    return result
}

/**
 * Picks the precision by size: 5.6789 gives "5.678", 123.45 gives "123.4", and 12345.0 gives
 * "12.3k".
 */
fun Double.formatAdaptive(): String = when {
    this < 10 -> limitFmt(3, this)
    this < 1000 -> limitFmt(1, this)
    else -> limitFmt(1, this.div(1000)) + "k"
}

/**
 * Adds one unit of the last decimal place, for example 0.01 at scale 2. Scale 0 and scale 1 both
 * give a unit of 0.1. An empty text starts from that unit.
 */
fun addAndFormat(str: String, scale: Int): String {
    var result = ""
    val scaleSymbol = StringBuilder().apply {
        append("0.")
        for (item in 1 until scale) {
            append("0")
        }
        append("1")
    }
    if (str.isNotEmpty()) {
        result = DecimalFormat(
            scaleSymbol.toString(),
            DecimalFormatSymbols(Locale.US)
        ).format(str.toBigDecimal().add(scaleSymbol.toString().toBigDecimal()).toSafeDouble())
    } else {
        result = DecimalFormat(
            scaleSymbol.toString(),
            DecimalFormatSymbols(Locale.US)
        ).format(scaleSymbol.toString().toBigDecimal().toSafeDouble())
    }
    return result
}

/**
 * Subtracts the same unit as addAndFormat. An empty text gives an empty result.
 */
fun subAndFormat(str: String, scale: Int): String {
    var result = ""
    val scaleSymbol = StringBuilder().apply {
        append("0.")
        for (item in 1 until scale) {
            append("0")
        }
        append("1")
    }
    if (str.isNotEmpty()) {
        result = DecimalFormat(
            scaleSymbol.toString(),
            DecimalFormatSymbols(Locale.US)
        ).format(str.toBigDecimal().subtract(scaleSymbol.toString().toBigDecimal()).toSafeDouble())
    }
    return result
}

/**
 * Only text with more than the allowed digits after its first point is cut, through limitFmt:
 * "1.23456" with 2 gives "1.23". Shorter text, or text with no point, comes back unchanged.
 */
fun limitDecimalLength(str: String, decimals: Int): String {
    var result = str
    if (str.isNotEmpty()) {
        val splitNum = str.split('.')
        if (splitNum.isNotEmpty()) {
            if (splitNum.size > 1) {
                if (splitNum[1].length > decimals) {
                    result = limitFmt(decimals, str.toSafeDouble())
                }
            }
        }
    }
    return result
}

/**
 * Zero shows as "--" instead of the empty text that limitFmtUp gives it. Other values round up.
 */
fun limitPercentUp(scale: Int, value: Double):String {
    return when {
        value == 0.0 -> "--"
        else -> limitFmtUp(scale, value)
    }
}

/**
 * Zero shows as "--". Other values round half up.
 */
fun limitPercent(scale: Int, value: Double): String {
    return when {
        value == 0.0 -> "--"
        else -> limitFmtHalfUp(scale, value)
    }
}

/**
 * Returns zero with scale decimals: scale 3 gives "0.000", and scale 0 or less gives an empty
 * text.
 */
fun makeZero(scale: Int): String = when {
    scale > 0 -> StringBuilder("0.").apply {
        for (i in 1..scale) {
            append("0")
        }
    }.toString()
    else -> ""
}

/**
 * Keeps up to four decimals and drops trailing zeros: 0.123456 gives "12.3456%", and 0.5 gives
 * "50%".
 */
fun Double.formatPercent(): String {
    val decimalFormat = DecimalFormat(
        "0.####",
        DecimalFormatSymbols(Locale.US)
    ).apply { roundingMode = RoundingMode.HALF_UP }

    return "${decimalFormat.format(100 * this)}%"
}

fun toMarket(context: Context, appPkg: String, marketPkg: String = ""): Boolean {
    val uri = Uri.parse("market://details?id=" + appPkg)
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (marketPkg.isNotEmpty()) {
        goToMarket.setPackage(marketPkg)
    }
    try {
        context.startActivity(goToMarket)
        return true
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}
