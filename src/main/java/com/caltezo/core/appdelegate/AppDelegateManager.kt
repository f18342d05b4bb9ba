/*
 * Keeps registered delegates in one list and relays each application callback to them in
 * registration order. register appends without replaying, so a delegate added after dispatchCreate
 * never sees that call.
 */
package com.caltezo.core.appdelegate

import android.content.Context
import android.content.res.Configuration

object AppDelegateManager {

    private val delegates = ArrayList<AppDelegate>()

    @JvmStatic
    fun register(vararg appDelegates: AppDelegate) {
        // Duplicates are kept, so a delegate registered twice gets each call twice.
        delegates.addAll(appDelegates)
    }

    @JvmStatic
    fun dispatchBaseContextAttached(base: Context) = delegates.forEach { it.onBaseContextAttached(base) }

    @JvmStatic
    fun dispatchCreate() = delegates.forEach { it.onCreate() }

    @JvmStatic
    fun dispatchTerminate() = delegates.forEach { it.onTerminate() }

    @JvmStatic
    fun dispatchConfigurationChanged(newConfig: Configuration) = delegates.forEach { it.onConfigurationChanged(newConfig) }

    @JvmStatic
    fun dispatchLowMemory() = delegates.forEach { it.onLowMemory() }

    @JvmStatic
    fun dispatchTrimMemory(level: Int) = delegates.forEach { it.onTrimMemory(level) }
}
