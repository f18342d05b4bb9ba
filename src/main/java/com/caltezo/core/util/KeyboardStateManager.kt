package com.caltezo.core.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches whether the soft keyboard is shown over an activity: the listener hears the keyboard's
 * height and whether it is showing each time that changes.
 */
class KeyboardStateManager private constructor() {

    interface KeyboardStateListener {
        fun onStateChanged(height: Int, isShowing: Boolean)
    }

    private var decorView: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /** Listens to the keyboard over this activity, instead of any earlier listener. */
    fun addKeyboardStateListener(activity: Activity?, listener: KeyboardStateListener) {
        removeKeyboardStateListener()
        val decor = activity?.window?.decorView ?: return
        var lastHeight = keyboardHeight(decor)
        val layout = ViewTreeObserver.OnGlobalLayoutListener {
            val height = keyboardHeight(decor)
            if (height != lastHeight) {
                lastHeight = height
                listener.onStateChanged(height, height > threshold(decor))
            }
        }
        decor.viewTreeObserver.addOnGlobalLayoutListener(layout)
        decorView = decor
        layoutListener = layout
    }

    fun removeKeyboardStateListener() {
        layoutListener?.let { decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        decorView = null
        layoutListener = null
    }

    /** Whether the keyboard is showing over the activity now. */
    fun isKeyboardShowing(activity: Activity?): Boolean {
        val decor = activity?.window?.decorView ?: return false
        return keyboardHeight(decor) > threshold(decor)
    }

    private fun keyboardHeight(decor: View): Int {
        val visible = Rect()
        decor.getWindowVisibleDisplayFrame(visible)
        return (decor.rootView.height - visible.bottom).coerceAtLeast(0)
    }

    /** Heights below this are system bars, not a keyboard. */
    private fun threshold(decor: View): Int = decor.rootView.height / 5

    companion object {
        private val INSTANCE = KeyboardStateManager()

        @JvmStatic
        fun getInstance(): KeyboardStateManager = INSTANCE
    }
}
