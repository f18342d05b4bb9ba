/*
 * Formats a discount ratio by default-locale language: zh gives the ratio mulS 10 with 折; others
 * give 1 subS ratio, mulS 100, with % Off.
 */
package com.caltezo.biz.util

import com.caltezo.core.ktx.mulS
import com.caltezo.core.ktx.subS
import java.util.Locale

fun Double.formatDiscountWithOff(): String {
    val locale = Locale.getDefault()
    return when (locale.language) {
        "zh" -> "${(this.mulS(10.0))}折"
        // （1-this）*100%
        else -> "${(1.0.subS(this).mulS(100.0))}% Off"
    }
}

/**
 * Same branches, dropping 折 and Off.
 */
fun Double.formatDiscount(): String {
    val locale = Locale.getDefault()
    return when (locale.language) {
        "zh" -> "${(this.mulS(10.0))}"
        // （1-this）*100%
        else -> "${(1.0.subS(this).mulS(100.0))}%"
    }
}
