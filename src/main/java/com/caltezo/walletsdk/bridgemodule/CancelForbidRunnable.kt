/*
 * Runnable that clears FLAG_SECURE from the activity's window so screenshots are allowed again,
 * then invokes the JavaScript callback with no arguments.
 */
package com.caltezo.walletsdk.bridgemodule

import android.app.Activity
import android.view.WindowManager
import com.facebook.react.bridge.Callback

internal class CancelForbidRunnable(private val activity: Activity, private val callback: Callback) : Runnable {
    override fun run() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        callback.invoke();
    }

}
