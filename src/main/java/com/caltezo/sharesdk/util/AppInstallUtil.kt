/*
 * Checks whether a package is installed: getPackageInfo throws NameNotFoundException for an
 * unknown package, which becomes false.
 */
package com.caltezo.sharesdk.util

import android.content.Context
import android.content.pm.PackageManager

object AppInstallUtil {
    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
