package com.caltezo.components.track.delegate

import android.app.Application
import com.caltezo.components.track.TrackManager
import com.caltezo.core.appdelegate.AppDelegate
import com.caltezo.core.config.BizConfig

/**
 * The tracking module's delegate: its trackers are released when the application ends.
 */
class TrackAppDelegate(application: Application, bizConfig: BizConfig) : AppDelegate(application, bizConfig) {

    override fun onTerminate() {
        TrackManager.onDestroy()
    }
}
