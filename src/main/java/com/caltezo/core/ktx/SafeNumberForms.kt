/*
 * Gives the number helpers of this package a second calling form without adding logic of its own.
 * Each function forwards to a top-level function of the same name and returns its result;
 * Int.format instead forwards to DecimalFormatter. Extensions on Any?, Number?, String? and Int
 * pass their receiver as the first argument. The BigSafeDecimal object takes that value as an
 * explicit parameter instead. Nothing here holds state, so calls may come in any order.
 */
package com.caltezo.core.ktx

import java.math.BigDecimal
import java.math.RoundingMode
import com.caltezo.core.ktx.addD as plainAddD
import com.caltezo.core.ktx.addS as plainAddS
import com.caltezo.core.ktx.divD as plainDivD
import com.caltezo.core.ktx.divS as plainDivS
import com.caltezo.core.ktx.mulD as plainMulD
import com.caltezo.core.ktx.mulS as plainMulS
import com.caltezo.core.ktx.subD as plainSubD
import com.caltezo.core.ktx.subS as plainSubS
import com.caltezo.core.ktx.toSafeDouble as plainToSafeDouble
import com.caltezo.core.ktx.toSafeFloat as plainToSafeFloat
import com.caltezo.core.ktx.toSafeInt as plainToSafeInt
import com.caltezo.core.ktx.toSafeLong as plainToSafeLong

/*
 * The safe conversions, the amount arithmetic and the number formats of BigSafeDecimal.kt and
 * NumberFormat.kt in the other forms that callers use: as extensions (x.toSafeDouble(),
 * a.mulD(b), scale.limitFmt(value), symbol.formatCoinSymbol()) and qualified by BigSafeDecimal.
 */

fun Any?.toSafeDouble(): Double = plainToSafeDouble(this)

/**
 * The plain aliases name the top-level forms, so each call like this one reaches the plain
 * function rather than the extension being defined. What a null or unparsable input becomes is
 * decided there.
 */
fun Any?.toSafeInt(): Int = plainToSafeInt(this)

fun Any?.toSafeFloat(): Float = plainToSafeFloat(this)

fun Any?.toSafeLong(): Long = plainToSafeLong(this)

/**
 * This call has no alias. It passes one argument, so it cannot resolve back to this zero-argument
 * extension.
 */
fun Any?.toSafeBigDecimal(): BigDecimal = toSafeBigDecimal(this)

/**
 * The Number and String receivers both go to the same plain addS, which takes its first operand as
 * Any?. A null receiver is passed on as null.
 */
fun Number?.addS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainAddS(this, other, max, isNoZero, roundingMode)

fun String?.addS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainAddS(this, other, max, isNoZero, roundingMode)

fun Number?.subS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainSubS(this, other, max, isNoZero, roundingMode)

fun String?.subS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainSubS(this, other, max, isNoZero, roundingMode)

fun Number?.mulS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainMulS(this, other, max, isNoZero, roundingMode)

fun String?.mulS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainMulS(this, other, max, isNoZero, roundingMode)

fun Number?.divS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainDivS(this, other, max, isNoZero, roundingMode)

fun String?.divS(other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        plainDivS(this, other, max, isNoZero, roundingMode)

/**
 * Only the other operand is passed, so max, isNoZero and roundingMode take whatever defaults the
 * plain addD declares. The BigSafeDecimal D forms below pass DEFAULT_MAX, DEFAULT_IS_NO_ZERO and
 * DEFAULT_ROUNDING_MODE explicitly.
 */
fun Number?.addD(other: Any?): Double = plainAddD(this, other)

fun Number?.subD(other: Any?): Double = plainSubD(this, other)

fun Number?.mulD(other: Any?): Double = plainMulD(this, other)

fun Number?.divD(other: Any?): Double = plainDivD(this, other)

fun Number?.formatS(max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        formatS(this, max, isNoZero, roundingMode)

fun String?.formatS(max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
        formatS(this, max, isNoZero, roundingMode)

/**
 * Kotlin's toString on a null reference returns "null", so a null receiver arrives as that text. A
 * Number arrives as its toString form: 1.5 gives "1.5", and 1.0E-5 stays in exponent notation.
 */
fun Number?.toRoundedDouble(scale: Int): Double = toRoundedDouble(scale, this.toString())

fun String?.toRoundedDouble(scale: Int): Double = toRoundedDouble(scale, this.toString())

/**
 * The receiver is the scale and the argument is the value, so 2.limitFmt(x) calls limitFmt(2, x).
 */
fun Int.limitFmt(value: Double): String = limitFmt(this, value)

fun Int.limitFmtHalfUp(value: Double): String = limitFmtHalfUp(this, value)

fun Int.formatRoundedPlain(value: String): String = formatRoundedPlain(this, value)

fun Int.makeZero(): String = makeZero(this)

/**
 * value rounded down to this many decimals, as DecimalFormatter.format(scale, value).
 */
fun Int.format(value: Double): String = DecimalFormatter.format(this, value)

fun String.formatCoinSymbol(): String = formatCoinSymbol(this)

fun String.getSymbolType(): String = getSymbolType(this)

fun String.getSymbolUnit(): String = getSymbolUnit(this)

fun String.toUpperSymbol(): String = toUpperSymbol(this)

object BigSafeDecimal {

    fun toSafeDouble(value: Any?): Double = plainToSafeDouble(value)

    fun toSafeInt(value: Any?): Int = plainToSafeInt(value)

    fun toSafeFloat(value: Any?): Float = plainToSafeFloat(value)

    fun toSafeLong(value: Any?): Long = plainToSafeLong(value)

    fun addS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
            plainAddS(value, other, max, isNoZero, roundingMode)

    fun mulS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
            plainMulS(value, other, max, isNoZero, roundingMode)

    // These D forms accept the three options and pass all five arguments to the plain function.
    fun addD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainAddD(value, other, max, isNoZero, roundingMode)

    fun subD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainSubD(value, other, max, isNoZero, roundingMode)

    fun mulD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainMulD(value, other, max, isNoZero, roundingMode)

    fun divD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainDivD(value, other, max, isNoZero, roundingMode)
}
