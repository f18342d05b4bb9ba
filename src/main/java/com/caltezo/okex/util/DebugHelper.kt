package com.caltezo.okex.util

import android.app.Application
import android.os.StrictMode
import android.webkit.WebView

/**
 * Debug mode's tools: web pages can be inspected from a desktop browser, and slow work on the
 * main thread is logged.
 */
object DebugHelper {

    fun init(application: Application) {
        WebView.setWebContentsDebuggingEnabled(true)
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
    }
}
