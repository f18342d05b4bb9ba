package com.caltezo.biz.common

import android.content.Context

object APKVersionCodeUtils {

    /**
     * The installed build's version code as text, the form the strategy's version ranges are
     * compared in; "0" when the package can't be read.
     */
    @JvmStatic
    fun getVersionCode(context: Context): String {
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        } catch (e: Exception) {
            "0"
        }
    }
}
