package com.caltezo.okex.application

import com.caltezo.okex.config.AppConfig2
import com.orhanobut.logger.Logger
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The request layer's log lines, shown in the debug log while debug mode is on.
 */
object RequestListener : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        if (AppConfig2.isDebugEnabled()) {
            Logger.d(message)
        }
    }
}
