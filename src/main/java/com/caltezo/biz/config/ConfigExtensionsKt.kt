package com.caltezo.biz.config

import android.content.res.Resources
import android.text.TextUtils
import com.caltezo.core.app.AppContextHolder
import com.caltezo.biz.common.BrokersManager

/**
 * Throws Resources.NotFoundException when the key is absent instead of returning null.
 */
fun <T> String.getConfigValue(): T {
    if (!hasConfig()) {
        throw Resources.NotFoundException("$this is not in Config")
    }
    return AppContextHolder.getBizConfig().getValue(this)
}

/**
 * A key that is stored with a null value returns null, not defaultValue.
 */
fun <T> String.getConfigValue(defaultValue: T): T {
    return if (hasConfig()) {
        AppContextHolder.getBizConfig().getValue(this)
    } else {
        defaultValue
    }
}

fun <T> String.setConfigValue(value: T) {
    AppContextHolder.getBizConfig().setValue(this, value)
}

fun String.hasConfig(): Boolean {
    return AppContextHolder.getBizConfig().hasConfig(this)
}

fun String.toFullAPIUrl(): String {
    var url = this

    // Empty and absolute URLs pass through unchanged. For example, "v1/x" becomes the API base
    // plus "/v1/x".
    if (TextUtils.isEmpty(url) || url.startsWith("http"))
        return url
    if (!url.startsWith("/")) {
        url = "/$url"
    }
    return "KEY_OKEX_API_URL".getConfigValue<String>() + url
}


fun String.toFullOpexAPIUrl(): String {
    var url = this

    if (TextUtils.isEmpty(url) || url.startsWith("http"))
        return url
    if (!url.startsWith("/")) {
        url = "/$url"
    }
    // Throws if no broker is selected.
    return "${BrokersManager.getSelectedBrokerInfo()!!.domainUrl}$url"
}

fun String.upperCase(): String {
    if (isEmpty()) return this
    val cs = toCharArray()
    // Only ASCII a-z is changed. For example, 'a' (97) - 32 gives 'A' (65).
    if ('a' <= cs[0] && 'z' >= cs[0]) {
        cs[0] = (cs[0] - 32)
    }
    return String(cs)
}
