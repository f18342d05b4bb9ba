package com.caltezo.debugbox.config

/**
 * What the app handed to the debug box when it was opened.
 */
object DebugConfig {
    private var userAgent = ""
    private var webUserAgent = ""
    private var userId = ""

    @JvmStatic
    fun setUserAgent(value: String) {
        userAgent = value
    }

    @JvmStatic
    fun getUserAgent(): String = userAgent

    @JvmStatic
    fun setWebUserAgent(value: String) {
        webUserAgent = value
    }

    @JvmStatic
    fun getWebUserAgent(): String = webUserAgent

    @JvmStatic
    fun setUserId(value: String) {
        userId = value
    }

    @JvmStatic
    fun getUserId(): String = userId
}
