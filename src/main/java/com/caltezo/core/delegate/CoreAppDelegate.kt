package com.caltezo.core.delegate

import android.app.Application
import android.content.Context
import com.caltezo.core.app.AppContextHolder
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig

/**
 * The core module's delegate: makes the application and its configuration reachable through
 * AppContextHolder before the other modules start.
 */
class CoreAppDelegate(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onBaseContextAttached(base: Context) {
        AppContextHolder.init(application, bizConfig)
    }
}
