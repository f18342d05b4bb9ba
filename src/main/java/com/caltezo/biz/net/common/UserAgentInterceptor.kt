/*
 * OkHttp interceptor that swaps the User-Agent header for one exact URL and lets every other
 * request through unchanged.
 */
package com.caltezo.biz.net.common

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            val url = request.url().url().toString()
            // This endpoint is requested with a fixed User-Agent
            if (url == "https://web.example/v2/support/ios/strategic") {
                return chain.proceed(request.newBuilder()
                        .removeHeader("User-Agent")
                        .header("User-Agent", "ExampleApp-Umeng/2.2.2beta (ONEPLUS A5000; U; Android 8.1.0; zh-CN;)locale=zh-CN").build())
            }
        } catch (e: IOException) {
            throw e
        } catch (e: Exception) {

        }
        // Reached for non-matching URLs, and also after a non-IO exception is swallowed above, so
        // the unmodified request still goes out. An IOException is rethrown instead.
        return chain.proceed(request)
    }
}
