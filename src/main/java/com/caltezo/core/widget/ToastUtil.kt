/*
 * Shows short or long toasts with the application context, so no activity is needed;
 * showWithPosition also places a short toast by gravity and pixel offsets.
 */
package com.caltezo.core.widget

import android.widget.Toast
import com.caltezo.core.app.AppContextHolder

/**
 * Toasts on the application context.
 */
object ToastUtil {

    @JvmStatic
    fun show(message: String) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLong(message: String) {
        Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_LONG).show()
    }

    @JvmStatic
    fun showWithPosition(message: String, gravity: Int, xOffset: Int, yOffset: Int) {
        val toast = Toast.makeText(AppContextHolder.getContext(), message, Toast.LENGTH_SHORT)
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }
}
