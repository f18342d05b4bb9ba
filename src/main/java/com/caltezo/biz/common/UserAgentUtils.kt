package com.caltezo.biz.common

import android.net.Uri
import android.os.Build
import com.caltezo.core.app.AppContextHolder
import java.util.Locale

/**
 * The app's User-Agent: "<app>/<version> (<model>; U; Android <release>; <lang>-<country>;)
 * locale=<lang>-<country>", the form the server reads.
 */
object UserAgentUtils {

    @JvmStatic
    fun getUserAgent(): String {
        val context = AppContextHolder.getContext()
        val label = context.applicationInfo.loadLabel(context.packageManager).toString()
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        val locale = Locale.getDefault().language + "-" + Locale.getDefault().country
        return "$label/$version (${Build.MODEL}; U; Android ${Build.VERSION.RELEASE}; $locale;)locale=$locale"
    }

    /**
     * The system's browser agent followed by the app's, for pages the app opens.
     */
    @JvmStatic
    fun getWebUserAgent(): String {
        val system = System.getProperty("http.agent") ?: ""
        return (system + " " + getUserAgent()).trim()
    }

    /**
     * The host of an address, e.g. "www.example.com" for "https://www.example.com/path"; the text
     * itself when it has none.
     */
    @JvmStatic
    fun getDomain(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return Uri.parse(url).host ?: url
    }
}
