/*
 * Uploads a multipart form and delivers the parsed reply through an RxJava Flowable. On subscribe
 * it builds a FORM body from paramsMap, sending File values as octet-stream parts and others as
 * text, adds the caller's headers and a User-Agent, then posts to actionUrl asynchronously on the
 * client from RequestManager. The reply body string is parsed by fastjson into T using
 * typeReference and emitted with onNext then onComplete; thrown or reported exceptions end in
 * onError.
 */
package com.caltezo.biz.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.common.UserAgentUtils
import com.caltezo.requests.RequestManager
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 描述：上传文件自定义订阅者
 */
class UploadSubscriber<T>(private val paramsMap: HashMap<String, Any?>,
                          private val headers: HashMap<String, String>,
                          private val actionUrl: String,
                          private val typeReference: TypeReference<T>) : FlowableOnSubscribe<T> {

    override fun subscribe(emitter: FlowableEmitter<T>) {
        try {
            // 发送给服务器的实体类
            val multipartBuilder = MultipartBody.Builder()
            // 表单类型
            multipartBuilder.setType(MultipartBody.FORM)
            // A null value falls to the else branch and is sent as the text null; part order
            // follows HashMap iteration, not insertion.
            paramsMap.map { (key, value) ->
                when (value) {
                    is File -> multipartBuilder.addFormDataPart(key, value.name,
                            RequestBody.create(MediaType.parse("application/octet-stream"), value))
                    else -> multipartBuilder.addFormDataPart(key, value.toString())
                }
            }
            val multipartBody = multipartBuilder.build()

            // 构建请求
            val builder = Request.Builder()

            headers.map { (key, value) -> builder.addHeader(key, value) }
            // addHeader appends, so a User-Agent among the caller's headers is sent alongside this
            // one rather than replaced.
            builder.addHeader("User-Agent", UserAgentUtils.getUserAgent())
            val request = builder
                    // 请求的action
                    .url(actionUrl)
                    .post(multipartBody)
                    .build()
            // 执行异步请求
            RequestManager.okHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException?) {
                    // 回调上传接口失败
                    // 打印错误信息
                    e?.printStackTrace()
                    // 回调使观察者收到错误消息
                    e?.let { emitter.onError(it) }
                }

                override fun onResponse(call: Call, response: Response?) {
                    // 上传成功
                    try {
                        // A missing response or body leaves body null, which is handed to
                        // parseObject as is.
                        val body = if (response != null && response.body() != null) response.body()!!.string() else null

                        emitter.onNext(JSON.parseObject(body, typeReference))
                        emitter.onComplete()
                    } catch (e: Exception) {
                        emitter.onError(e)
                        e.printStackTrace()
                    }

                }
            })
        } catch (e: Exception) {
            // Catches errors while building or enqueuing the request.
            emitter.onError(e)
            e.printStackTrace()
        }

    }
}
