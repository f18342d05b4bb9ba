/*
 * Key listener that accepts only the characters of the given string and reports an input type
 * chosen by an integer mode.
 */
package com.caltezo.kyc.customView

import android.text.InputType
import android.text.method.NumberKeyListener

/**
 * description：限制输入类型的Key Listener
 */
class MyDigitsKeyListener(private var myInputType: Int, accepted: String) : NumberKeyListener() {

    private var mAccepted = accepted.toCharArray()

    override fun getInputType(): Int {
        // Mode 0 returns the literal 192, mode 1 the number class; any other mode returns 0.
        return when (myInputType) {
            0 -> 192
            1 -> InputType.TYPE_CLASS_NUMBER
            else -> 0
        }
    }

    override fun getAcceptedChars(): CharArray {
        return mAccepted
    }

}
