/*
 * Formats a Double for display, showing "-.-" for NaN or negative infinity and its plain toString
 * otherwise.
 */
package com.caltezo.core.ktx

fun Double.toSafeString() = if (this.isNaN() || this == Double.NEGATIVE_INFINITY) "-.-" else this.toString()
