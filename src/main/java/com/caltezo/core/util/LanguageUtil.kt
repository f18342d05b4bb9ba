/*
 * Maps the application's configured locale to a language code, with only Chinese handled
 * specially.
 */
package com.caltezo.core.util

import com.caltezo.core.app.AppContextHolder

object LanguageUtil {

    /**
     * 获取当前locale
     * @param default 默认值
     */
    fun getCurrentLanguageCode(default: String): String {
        val locale = AppContextHolder.getApplication().resources.configuration.locale
        val language = locale.language
        val country = locale.country
        return when (language) {
            "zh" -> when {
                // Country codes containing TW or HK give the traditional code; any other Chinese
                // locale gives zh_cn, and other languages return the caller's default.
                country.contains("TW") || country.contains("HK") -> "zh_tw"
                else -> "zh_cn"
            }
            else -> default
        }
    }
}
