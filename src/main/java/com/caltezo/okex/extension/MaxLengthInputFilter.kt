package com.caltezo.okex.extension

import android.text.InputFilter
import android.text.Spanned

/**
 * Limits a number field to at most maxDecimals digits after the decimal point (none, and no
 * point, for 0). An edit that would go past it is refused.
 */
class MaxLengthInputFilter(private val maxDecimals: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString())
        val point = result.indexOf(".")
        if (point < 0) {
            return null
        }
        if (maxDecimals <= 0 || result.length - point - 1 > maxDecimals) {
            return dest.subSequence(dstart, dend)
        }
        return null
    }
}
