/*
 * Sends the result of a confirm-futures HTTP call to an OnConfirmFuturesListener. A response with
 * code 0 passes its data to onSuccess, and any other non-null response goes whole to onCodeError.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.futures.ConfirmFutureRequest
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class ConfirmFuturesCallback(private val manager: FuturesTradeManager, private val listener: FuturesTradeManager.OnConfirmFuturesListener, owner: Any, tag: String) : HttpCallback<BaseResp<ConfirmFutureRequest.ConfirmFutureRes>>(owner, tag) {

    override fun onResponse(resp: BaseResp<ConfirmFutureRequest.ConfirmFutureRes>?): Boolean {
        if (resp?.code == 0) {
            listener.onSuccess(resp.data)
        } else {
            resp?.let {
                listener.onCodeError(it)
            }
        }
        return false
    }

    /**
     * A transport failure, like a null response, reaches neither listener method, so the caller
     * gets no signal.
     */
    override fun onFail(ex: HttpException): Boolean {
        return false
    }

}
