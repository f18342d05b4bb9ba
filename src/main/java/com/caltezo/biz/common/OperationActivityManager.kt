package com.caltezo.biz.common

import com.caltezo.biz.R
import com.caltezo.biz.bean.OperationActivityResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

object OperationActivityManager {
    /**
     * Holds one unreceived result; a further send suspends until a receive takes it.
     */
    private val channel by lazy { Channel<OperationActivityResp>(1) }

    private var operationActivityResp: OperationActivityResp? = null

    /**
     * 在协程里面调用，可能挂起
     * @param synchronized 为true时总是等待通道里的新结果，否则优先返回缓存
     */
    suspend fun getResp(synchronized: Boolean = false): OperationActivityResp {
        if (synchronized) {
            // Skips the cache and waits for the next result sent, normally that of the last
            // getOperationActivity call.
            return channel.receive()
        }
        val cached = operationActivityResp
        if (cached != null) {
            return cached
        }
        // Nothing cached yet, so this waits for the first result.
        return channel.receive()
    }

    /**
     * @param scope 用于把结果发送到通道的协程作用域
     * @param needRequest 为true时向服务端请求，否则使用空结果
     */
    fun getOperationActivity(scope: CoroutineScope, needRequest: Boolean) {
        // A result that no caller took is stale now: it is dropped so the new one takes its place.
        channel.tryReceive()
        if (needRequest) {
            RequestManager.createService(ApiService::class.java)
                    .operationActivity
                    .subscribe(object : HttpCallback<BaseResp<OperationActivityResp>>(this) {
                        override fun onResponse(resp: BaseResp<OperationActivityResp>?): Boolean {
                            if (resp != null && resp.isSucceedAndDataValid) {
                                // Cached before sending, so non-synchronized callers return at
                                // once.
                                operationActivityResp = resp.data
                                scope.launch {
                                    channel.send(resp.data)
                                }
                            } else {
                                scope.launch {
                                    channel.send(OperationActivityResp())
                                }
                            }
                            return false
                        }

                        // Failure or invalid data sends an empty result so waiting getResp calls
                        // resume.
                        override fun onFail(e: HttpException): Boolean {
                            toastResource(R.string.err_common)
                            scope.launch {
                                channel.send(OperationActivityResp())
                            }
                            return false
                        }
                    })
        } else {
            // No request: an empty result is cached and sent so waiters resume.
            val result = OperationActivityResp()
            operationActivityResp = result
            scope.launch {
                channel.send(result)
            }
        }
    }
}
