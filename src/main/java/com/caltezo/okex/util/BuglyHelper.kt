package com.caltezo.okex.util

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.caltezo.utils.AppChannel
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport

/**
 * Crash reports and app upgrades through Bugly, for the app id of the manifest's BUGLY_APPID
 * meta-data; without one, Bugly is not started and nothing is reported.
 */
object BuglyHelper {

    private var initialized = false

    fun init(application: Application) {
        val info = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        val appId = info.metaData?.get("BUGLY_APPID")?.toString()
        if (appId.isNullOrEmpty()) {
            Log.w("BuglyHelper", "no BUGLY_APPID in the manifest: Bugly is off")
            return
        }
        Bugly.init(application, appId, (info.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        initialized = true
    }

    /**
     * Builds for Google Play get their upgrades from the store, not from Bugly.
     */
    fun isNotGoogleChannel(): Boolean = !AppChannel.getCurrentChannel().equals("google", ignoreCase = true)

    fun checkUpgrade() {
        if (initialized) {
            Beta.checkUpgrade()
        }
    }

    fun postCatchedException(e: Throwable) {
        if (initialized) {
            CrashReport.postCatchedException(e)
        }
    }
}
