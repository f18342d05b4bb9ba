/*
 * Forwards a user-info HTTP result to one of two lambdas: failures go to failedCallback and
 * responses go to callback, and both paths return false. The tag is passed straight to
 * HttpCallback, so the cancellation group this request joins depends on what the caller supplies.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

internal class UserInfoCallback(tag: Any, private val failedCallback: (HttpException?) -> Unit, private val callback: (BaseResp<FutureUserInfoRequest.FutureUserInfoRes>) -> Unit, private val owner: PositionsModel) : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(tag) {

    override fun onFail(e: HttpException?): Boolean {
        failedCallback.invoke(e)
        return false
    }

    override fun onResponse(response: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>): Boolean {
        callback.invoke(response)
        return false
    }

}
