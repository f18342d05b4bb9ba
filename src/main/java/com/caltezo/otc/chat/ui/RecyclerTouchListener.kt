package com.caltezo.otc.chat.ui

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.caltezo.core.util.ViewUtils

/**
 * A touch on the message list puts the keyboard away; the touch still reaches the list.
 */
class RecyclerTouchListener(private val activity: Activity) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideSoftInput(activity, v)
        }
        return false
    }
}
