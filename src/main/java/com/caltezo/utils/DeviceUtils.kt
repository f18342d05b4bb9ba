package com.caltezo.utils

import android.content.Context
import java.util.UUID

/** The id of this installation: made once, then kept in the app's preferences. */
object DeviceUtils {

    private const val PREFS = "device_info"
    private const val KEY_DEVICE_ID = "device_id"

    @JvmStatic
    @Synchronized
    fun getDeviceId(): String {
        val prefs = ContextUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY_DEVICE_ID, it).apply()
        }
    }
}
