package com.caltezo.utils.appmanager

/** Told when the app as a whole goes to the background and comes back. */
interface AppLifecycleCallback {
    fun onAppEnterForeground()

    fun onAppEnterBackground()
}
