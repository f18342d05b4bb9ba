package com.caltezo.core.widget

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Switch that a tap does not flip: the click listener decides, and the state is set by code once
 * the change is accepted.
 */
class UntouchableSwitchCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        SwitchCompat(context, attrs) {

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP && isClickable) {
            performClick()
        }
        return isClickable
    }

    override fun performClick(): Boolean {
        return callOnClick()
    }
}
