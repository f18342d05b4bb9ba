/*
 * Stores a debug flag in the "rdebug" preferences so it survives restarts, and supplies activity
 * lifecycle callbacks that log each event only while the flag is on.
 */
package com.caltezo.utils.debug

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.caltezo.utils.ContextUtils

/**
 * The app's debug mode, kept across starts. While it is on, the life cycle of every activity is
 * logged under the tag "RDebug".
 */
class RDebug private constructor() {

    /**
     * Fetched from the context on each access, so ContextUtils must be initialised before any
     * call.
     */
    private val prefs get() = ContextUtils.getContext().getSharedPreferences("rdebug", Context.MODE_PRIVATE)

    fun isDebugMode(): Boolean = prefs.getBoolean("debug_mode", false)

    fun switchDebugMode() {
        // Reads the stored value and writes its negation; apply saves it asynchronously.
        prefs.edit().putBoolean("debug_mode", !isDebugMode()).apply()
    }

    private class LifecycleLogger : Application.ActivityLifecycleCallbacks {
        private fun log(activity: Activity, event: String) {
            // The flag is read at every event, so switching it takes effect at once without
            // registering again.
            if (INSTANCE.isDebugMode()) {
                Log.d("RDebug", "${activity.javaClass.name} $event")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = log(activity, "created")
        override fun onActivityStarted(activity: Activity) = log(activity, "started")
        override fun onActivityResumed(activity: Activity) = log(activity, "resumed")
        override fun onActivityPaused(activity: Activity) = log(activity, "paused")
        override fun onActivityStopped(activity: Activity) = log(activity, "stopped")
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = log(activity, "saving state")
        override fun onActivityDestroyed(activity: Activity) = log(activity, "destroyed")
    }

    companion object {
        private val INSTANCE = RDebug()

        @JvmStatic
        fun getInstance(): RDebug = INSTANCE

        @JvmStatic
        fun getLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = LifecycleLogger()
    }
}
