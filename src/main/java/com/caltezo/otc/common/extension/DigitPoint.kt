package com.caltezo.otc.common.extension

import android.widget.EditText
import com.caltezo.core.ktx.formatDecimal
import com.caltezo.core.ktx.toSafeLong

fun handleDigitPoint(s: String?, digit: Int, editText: EditText?) {
    if (s.isNullOrEmpty()) {
        return
    }
    var newStockNum = s
    //判断"."在字符串中
    if (newStockNum.contains(".")) {
        // With zero decimals everything from the dot on is dropped, e.g. "12.5" becomes "12".
        if (digit == 0) {
            newStockNum = newStockNum.split(".")[0]
            editText?.setText(newStockNum)
            editText?.setSelection(newStockNum.length)
        } else if (newStockNum.split(".")[1].length > digit) {
            newStockNum = formatDecimal(newStockNum, digit)
            editText?.setText(newStockNum)
            editText?.setSelection(newStockNum.length)
        }
    } else if (newStockNum.startsWith("0") && newStockNum.length > 1) {
        newStockNum = newStockNum.toSafeLong().toString()
        editText?.setText(newStockNum)
        editText?.setSelection(newStockNum.length)
    }
    // An empty result, e.g. ".5" with zero decimals, gets a leading "0".
    if (newStockNum.trim().substring(0) == "") {
        newStockNum = "0$newStockNum"
        editText?.setText(newStockNum)
        editText?.setSelection(newStockNum.length)
    }
}

/**
 * The same limit, called on the text: keeps at most digit decimals in editText.
 */
@JvmName("handleDigitPointOf")
fun String?.handleDigitPoint(digit: Int, editText: EditText?) = handleDigitPoint(this, digit, editText)
