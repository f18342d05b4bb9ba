package com.caltezo.core.net.request

import com.alibaba.fastjson.JSON
import com.caltezo.requests.BaseHttpConfig
import com.caltezo.requests.RequestManager
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Services declared with Retrofit annotations, on a [BaseHttpConfig]: its base URL, its headers
 * (after the app-wide ones) and its response-header hook, on the shared HTTP client, with fastjson
 * bodies and RxJava results.
 */
object RequestHub {

    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    fun <T : Any> getServiceByRequest(service: KClass<T>, config: BaseHttpConfig): T {
        val client = RequestManager.okHttpClient().newBuilder()
            .addInterceptor { chain ->
                val builder = chain.request().newBuilder()
                config.headers().forEach { (name, value) -> builder.header(name, value) }
                RequestManager.getInstance().requestsConfig?.getHeaders()?.let { headers ->
                    synchronized(headers) { headers.forEach { (name, value) -> builder.header(name, value) } }
                }
                val response = chain.proceed(builder.build())
                config.onHeaders(response.headers())
                response
            }
            .build()
        val baseUrl = config.baseUrl()
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(FastJsonConverterFactory)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service.java)
    }

    private object FastJsonConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            Converter<ResponseBody, Any> { body -> body.use { JSON.parseObject<Any>(it.string(), type) } }

        override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                          methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> =
            Converter<Any, RequestBody> { value -> RequestBody.create(JSON_TYPE, JSON.toJSONString(value)) }
    }
}
