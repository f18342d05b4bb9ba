/*
 * Every getter reads straight from the given context on each call and caches nothing, so the
 * results follow whatever context is passed.
 */
package com.caltezo.debugbox.utils

import android.content.Context

/**
 * Name, package and version of the running app.
 */
object AppInfo {
    fun getAppName(context: Context): String =
            context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getPackageName(context: Context): String = context.packageName

    /**
     * The package is looked up with flags 0, and versionName itself may be null, hence the
     * nullable result.
     */
    fun getVersionName(context: Context): String? =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
