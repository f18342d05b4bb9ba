package com.caltezo.components.track.report

import android.content.Context

/**
 * Turns page reporting on; page events tracked before it are not reported.
 */
object ReportInitializer {
    @Volatile
    var isInitialized = false
        private set

    fun init(context: Context) {
        isInitialized = true
    }
}
