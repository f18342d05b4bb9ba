/*
 * Top-level helpers that read and write the app-wide BizConfig from AppContextHolder, build full
 * API URLs from relative paths and capitalize a string's first letter.
 */
package com.caltezo.biz.config

import android.content.res.Resources
import android.text.TextUtils
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.common.BrokersManager

/**
 * Throws NotFoundException for an absent key, while the overload below returns its default
 * instead.
 */
fun <T> getConfigValue(key: String): T {
    if (!key.hasConfig()) {
        throw Resources.NotFoundException("$key is not in Config")
    }
    return AppContextHolder.getBizConfig().getValue(key)
}

fun <T> getConfigValue(key: String, defaultValue: T): T {
    return if (key.hasConfig()) {
        AppContextHolder.getBizConfig().getValue(key)
    } else {
        defaultValue
    }
}

fun <T> setConfigValue(key: String, value: T) {
    AppContextHolder.getBizConfig().setValue(key, value)
}

fun String.hasConfig(): Boolean {
    return AppContextHolder.getBizConfig().hasConfig(this)
}

fun toFullAPIUrl(path: String): String {
    var url = path

    // Empty or absolute paths pass through unchanged. For example, "user/info" becomes the
    // configured base followed by "/user/info".
    if (TextUtils.isEmpty(url) || url.startsWith("http"))
        return url
    if (!url.startsWith("/")) {
        url = "/$url"
    }
    return getConfigValue<String>("KEY_OKEX_API_URL") + url
}


fun toFullOpexAPIUrl(path: String): String {
    var url = path

    if (TextUtils.isEmpty(url) || url.startsWith("http"))
        return url
    if (!url.startsWith("/")) {
        url = "/$url"
    }
    // Uses the selected broker's domain, and the !! throws if no broker is selected.
    return "${BrokersManager.getSelectedBrokerInfo()!!.domainUrl}$url"
}

fun String.upperCase(): String {
    if (isEmpty()) return this
    val cs = toCharArray()
    if ('a' <= cs[0] && 'z' >= cs[0]) {
        // Subtracting 32 maps ASCII lowercase to uppercase, for example 'a' (97) becomes 'A' (65).
        // Other characters stay unchanged.
        cs[0] = (cs[0] - 32)
    }
    return String(cs)
}
