/*
 * Limits typed numeric text to a number of decimal places. When the text changes, the new value is
 * written back into the EditText and the cursor is moved to its end.
 */
package com.caltezo.otc.common.extension

import android.widget.EditText
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeLong

fun handleDigitPoint(text: String?, digit: Int, editText: EditText?) {
    if (text.isNullOrEmpty()) {
        return
    }
    var value = text
    //判断"."在字符串中
    if (value.contains(".")) {
        // With digit 0 the fraction is dropped, e.g. "12.5" becomes "12".
        if (digit == 0) {
            value = value.split(".")[0]
            editText?.setText(value)
            editText?.setSelection(value.length)
        } else if (value.split(".")[1].length > digit) {
            value = formatDecimal(value, digit)
            editText?.setText(value)
            editText?.setSelection(value.length)
        }
    } else if (value.startsWith("0") && value.length > 1) {
        value = value.toSafeLong().toString()
        editText?.setText(value)
        editText?.setSelection(value.length)
    }
    // This holds only when the value is blank, e.g. "." with digit 0 splits to an empty part and
    // becomes "0".
    if (value.trim().substring(0) == "") {
        value = "0$value"
        editText?.setText(value)
        editText?.setSelection(value.length)
    }
}

/**
 * The same limit, called on the text: keeps at most digit decimals in editText.
 */
@JvmName("handleDigitPointOf")
fun String?.handleDigitPoint(digit: Int, editText: EditText?) = handleDigitPoint(this, digit, editText)
