package com.caltezo.utils

import android.app.Application
import com.caltezo.utils.appmanager.OAppManager

/** Starts the utilities of this package: their context and the watch over the app's activities. */
object UtilsInitializer {

    @JvmStatic
    fun init(app: Application) {
        ContextUtils.init(app)
        OAppManager.getInstance().init(app)
    }
}
