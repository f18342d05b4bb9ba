package com.caltezo.okpool.network

import com.caltezo.biz.config.getConfigValue
import com.caltezo.requests.RequestManager
import okhttp3.OkHttpClient

/**
 * Where the pool's requests go: the main API host (read at each request, so re-pointing
 * KEY_OKEX_API_URL moves them too), through the app's shared HTTP client and its headers.
 */
object OKPoolHttpRequestConfig {

    fun baseUrl(): String = getConfigValue<String>("KEY_OKEX_API_URL") + "/"

    fun client(): OkHttpClient = RequestManager.okHttpClient()
}
