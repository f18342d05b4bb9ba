package com.caltezo.utils.appmanager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the app's activities: the one in front, and whether the app is in the foreground (some
 * activity started) or in the background.
 */
class OAppManager private constructor() : Application.ActivityLifecycleCallbacks {

    private var application: Application? = null
    private var current: WeakReference<Activity>? = null
    private var startedCount = 0
    private val callbacks = CopyOnWriteArrayList<AppLifecycleCallback>()

    /** Starts watching; later calls change nothing. */
    fun init(app: Application) {
        if (application == null) {
            application = app
            app.registerActivityLifecycleCallbacks(this)
        }
    }

    /** The activity in front, or null. */
    val currentActivity: Activity?
        get() = current?.get()

    fun addLifecycleCallback(callback: AppLifecycleCallback) {
        callbacks.addIfAbsent(callback)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        current = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) {
            callbacks.forEach { it.onAppEnterForeground() }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) {
            callbacks.forEach { it.onAppEnterBackground() }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (current?.get() === activity) {
            current = null
        }
    }

    companion object {
        private val INSTANCE = OAppManager()

        @JvmStatic
        fun getInstance(): OAppManager = INSTANCE
    }
}
