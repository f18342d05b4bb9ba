/*
 * Turns a Weex request into an OkHttp call on the app's shared client and hands the outcome back
 * to the Weex listener as a WXResponse. Every entry of paramMap becomes a request header, GET and
 * HEAD go out without a body, and other methods carry the request body. The call is enqueued, so
 * the listener hears from OkHttp's callback thread, not the caller's.
 */
package com.caltezo.okex.weex.http

import com.caltezo.requests.RequestManager
import com.taobao.weex.adapter.IWXHttpAdapter
import com.taobao.weex.common.WXRequest
import com.taobao.weex.common.WXResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

/**
 * Weex pages' requests (bundles and their calls) go through the app's HTTP client, with the page's
 * headers; a failure answers with status "-1" and its message.
 */
class WeexHttpAdapter : IWXHttpAdapter {

    override fun sendRequest(request: WXRequest, listener: IWXHttpAdapter.OnHttpListener?) {
        val builder = Request.Builder().url(request.url)
        request.paramMap.forEach { (name, value) -> builder.addHeader(name, value) }
        val method = request.method.uppercase()
        if (method == "GET" || method == "HEAD") {
            builder.method(method, null)
        } else {
            // The body's type comes from the page's Content-Type header and defaults to form
            // encoding; a missing body is sent as an empty one.
            val type = MediaType.parse(request.paramMap["Content-Type"] ?: "application/x-www-form-urlencoded")
            builder.method(method, RequestBody.create(type, request.body ?: ""))
        }
        RequestManager.okHttpClient().newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener?.onHttpFinish(WXResponse().apply {
                    statusCode = "-1"
                    errorMsg = e.message
                })
            }

            override fun onResponse(call: Call, response: Response) {
                val answer = WXResponse()
                answer.statusCode = response.code().toString()
                // The body is read even for error statuses, so a page gets the server's error text
                // alongside errorMsg.
                response.body()?.use { answer.originalData = it.bytes() }
                if (!response.isSuccessful) {
                    answer.errorMsg = response.message()
                }
                listener?.onHttpFinish(answer)
            }
        })
    }
}
