package com.caltezo.okex.util

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a whole-number field (a leverage) within min..max: an edit whose result is not a whole
 * number, is above max or is below min is refused. An empty field is allowed, so the text can be
 * cleared and typed again. A max below min (the limit not loaded yet) sets no upper bound.
 */
class MaxValueInputFilter(private val min: Int, private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result.isEmpty()) {
            return null
        }
        val value = result.toIntOrNull() ?: return dest.subSequence(dstart, dend)
        if (value < min || (max >= min && value > max)) {
            return dest.subSequence(dstart, dend)
        }
        return null
    }
}
