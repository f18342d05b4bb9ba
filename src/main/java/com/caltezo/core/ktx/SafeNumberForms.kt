package com.caltezo.core.ktx

import java.math.BigDecimal
import java.math.RoundingMode
import com.caltezo.core.ktx.addD as plainAddD
import com.caltezo.core.ktx.addS as plainAddS
import com.caltezo.core.ktx.divD as plainDivD
import com.caltezo.core.ktx.mulD as plainMulD
import com.caltezo.core.ktx.mulS as plainMulS
import com.caltezo.core.ktx.subD as plainSubD
import com.caltezo.core.ktx.toSafeDouble as plainToSafeDouble
import com.caltezo.core.ktx.toSafeFloat as plainToSafeFloat
import com.caltezo.core.ktx.toSafeInt as plainToSafeInt
import com.caltezo.core.ktx.toSafeLong as plainToSafeLong

/*
 * The safe conversions and the amount arithmetic of BigSafeDecimal.kt in the two other forms that
 * callers use: as extensions (x.toSafeDouble()) and qualified by BigSafeDecimal.
 */

fun Any?.toSafeDouble(): Double = plainToSafeDouble(this)

fun Any?.toSafeInt(): Int = plainToSafeInt(this)

fun Any?.toSafeFloat(): Float = plainToSafeFloat(this)

fun Any?.toSafeLong(): Long = plainToSafeLong(this)

fun Any?.toSafeBigDecimal(): BigDecimal = toSafeBigDecimal(this)

object BigSafeDecimal {

    fun toSafeDouble(value: Any?): Double = plainToSafeDouble(value)

    fun toSafeInt(value: Any?): Int = plainToSafeInt(value)

    fun toSafeFloat(value: Any?): Float = plainToSafeFloat(value)

    fun toSafeLong(value: Any?): Long = plainToSafeLong(value)

    fun addS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
            plainAddS(value, other, max, isNoZero, roundingMode)

    fun mulS(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): String =
            plainMulS(value, other, max, isNoZero, roundingMode)

    fun addD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainAddD(value, other, max, isNoZero, roundingMode)

    fun subD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainSubD(value, other, max, isNoZero, roundingMode)

    fun mulD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainMulD(value, other, max, isNoZero, roundingMode)

    fun divD(value: Any?, other: Any?, max: Int? = DEFAULT_MAX, isNoZero: Boolean? = DEFAULT_IS_NO_ZERO, roundingMode: RoundingMode? = DEFAULT_ROUNDING_MODE): Double =
            plainDivD(value, other, max, isNoZero, roundingMode)
}
