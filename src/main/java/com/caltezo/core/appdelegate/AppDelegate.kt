package com.caltezo.core.appdelegate

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.caltezo.core.config.BizConfig

/**
 * A module's share of the application: AppDelegateManager forwards the application's life cycle to
 * each registered delegate, in the order of registration.
 */
abstract class AppDelegate(val application: Application, val bizConfig: BizConfig) {

    open fun onBaseContextAttached(base: Context) {}

    open fun onCreate() {}

    open fun onTerminate() {}

    open fun onConfigurationChanged(newConfig: Configuration) {}

    open fun onLowMemory() {}

    open fun onTrimMemory(level: Int) {}
}
