package com.caltezo.core.net.request

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.caltezo.okpool.network.OKPoolHttpRequestConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import kotlin.reflect.KClass

/**
 * Retrofit services: the interface's annotations give paths and bodies, fastjson writes and reads
 * them and calls come back as RxJava Observables.
 */
object RequestHub {

    fun <T : Any> getServiceByRequest(service: KClass<T>, config: OKPoolHttpRequestConfig): T {
        return Retrofit.Builder()
                .baseUrl(config.baseUrl())
                .client(config.client())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service.java)
    }
}
