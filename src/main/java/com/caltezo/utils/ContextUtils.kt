package com.caltezo.utils

import android.app.Application
import android.content.Context

/** The application context for the utilities of this package. */
object ContextUtils {

    private lateinit var application: Application

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getContext(): Context = application
}
