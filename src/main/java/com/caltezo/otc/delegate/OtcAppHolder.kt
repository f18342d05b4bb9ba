package com.caltezo.otc.delegate

import android.app.Application
import android.content.Context
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig

/**
 * The C2C module's delegate: hands the application to com.caltezo.otc.app.OtcAppHolder, where the
 * module's code takes its context.
 */
class OtcAppHolder(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onBaseContextAttached(base: Context) {
        com.caltezo.otc.app.OtcAppHolder.init(application)
    }
}
