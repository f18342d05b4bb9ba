package com.caltezo.okex.wiget.web

import android.content.Context
import com.caltezo.biz.common.APKVersionCodeUtils
import com.caltezo.utils.ContextUtils

/**
 * The web views' cache: pages cached by an older version of the app are dropped when a new
 * version first starts, so they don't meet the new app's bridge.
 */
object WebCacheManager {

    fun init() {
        val context = ContextUtils.getContext()
        val prefs = context.getSharedPreferences("web_cache", Context.MODE_PRIVATE)
        val version = APKVersionCodeUtils.getVersionCode(context)
        if (prefs.getString("version", null) != version) {
            clearCache(context)
            prefs.edit().putString("version", version).apply()
        }
    }

    fun clearCache(context: Context) {
        context.cacheDir.listFiles()?.filter { it.isDirectory && it.name.contains("webview", ignoreCase = true) }
                ?.forEach { it.deleteRecursively() }
    }
}
