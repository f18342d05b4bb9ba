package com.caltezo.core.widget

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the root view's visible frame and tells the listener when the soft keyboard opens or
 * closes, with the keyboard's height, until destroy.
 */
class KeyboardChangeMonition(private val rootView: View,
                             private val listener: (isShow: Boolean, keyboardHeight: Int) -> Unit) {

    private var showing = false

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        rootView.getWindowVisibleDisplayFrame(frame)
        val screenHeight = rootView.rootView.height
        val keyboardHeight = screenHeight - frame.bottom
        // A covered part of more than a sixth of the screen is a keyboard, not a navigation bar.
        val show = keyboardHeight > screenHeight / 6
        if (show != showing) {
            showing = show
            listener(show, if (show) keyboardHeight else 0)
        }
    }

    init {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun destroy() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }
}
