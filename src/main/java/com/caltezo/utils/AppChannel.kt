package com.caltezo.utils

import android.content.pm.PackageManager

/** The distribution channel the app was built for, from the manifest's UMENG_CHANNEL meta-data. */
object AppChannel {

    @JvmStatic
    fun getCurrentChannel(): String {
        val context = ContextUtils.getContext()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
