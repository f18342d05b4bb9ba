package com.caltezo.biz.delegate

import android.app.Application
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig

/**
 * The business module's delegate: its websockets are closed when the application ends.
 */
class BizAppDelegate(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onTerminate() {
        ServiceFactory.disconnectWs()
    }
}
