package com.caltezo.core.util

import com.caltezo.core.ktx.BigSafeDecimal
import java.math.BigDecimal
import java.math.RoundingMode

/** Exact decimal arithmetic on doubles, as depth levels are merged into price steps. */
object DecimalUtil {

    @JvmStatic
    fun add(a: Double, b: Double): Double = BigSafeDecimal(a).add(BigSafeDecimal(b)).toDouble()

    @JvmStatic
    fun multiply(a: Double, b: Double): Double = BigSafeDecimal(a).multiply(BigSafeDecimal(b)).toDouble()

    /** a / b to scale decimals, the rest dropped; 0 when b is 0. */
    @JvmStatic
    fun divideDown(a: Double, b: Double, scale: Int): Double = divide(a, b, scale, RoundingMode.DOWN)

    /** a / b to scale decimals, rounded away from zero; 0 when b is 0. */
    @JvmStatic
    fun divideUp(a: Double, b: Double, scale: Int): Double = divide(a, b, scale, RoundingMode.UP)

    @JvmStatic
    fun roundDown(value: Double, scale: Int): Double = BigSafeDecimal(value).setScale(scale, RoundingMode.DOWN).toDouble()

    @JvmStatic
    fun roundUp(value: Double, scale: Int): Double = BigSafeDecimal(value).setScale(scale, RoundingMode.UP).toDouble()

    private fun divide(a: Double, b: Double, scale: Int, mode: RoundingMode): Double =
            if (b == 0.0) 0.0 else BigSafeDecimal(a).divide(BigSafeDecimal(b), scale, mode).toDouble()
}
