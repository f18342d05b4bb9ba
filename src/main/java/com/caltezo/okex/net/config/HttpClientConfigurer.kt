package com.caltezo.okex.net.config

import com.caltezo.biz.common.UserAgentUtils
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The settings of a client for outside news services: the app's timeouts and User-Agent.
 */
class HttpClientConfigurer {

    fun configure(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        return builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", UserAgentUtils.getUserAgent())
                            .build())
                }
    }
}
