package com.caltezo.im.delegate

import android.app.Application
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig
import com.caltezo.im.manager.IMAccountManager

/**
 * The IM module's delegate: at start the IM account follows the app account (it logs in when a
 * user is logged in, and listens for later logins, switches and logouts).
 */
class ImAppDelegate(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onCreate() {
        IMAccountManager.login()
    }
}
