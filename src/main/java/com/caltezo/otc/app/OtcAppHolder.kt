package com.caltezo.otc.app

import android.app.Application
import android.content.Context

/**
 * The application context of the C2C module, for code that has none of its own; the module's
 * delegate fills it when the application starts.
 */
object OtcAppHolder {

    private lateinit var mApplication: Application

    @JvmStatic
    fun init(application: Application) {
        mApplication = application
    }

    @JvmStatic
    fun getAppContext(): Context = mApplication.applicationContext ?: mApplication
}
