/*
 * Turns a BaseFuturesTradeRes HTTP response into one of two lambda calls. Code 0 runs callback
 * without passing the data, and any other non-null response is handed to errorCallback.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.futures.BaseFuturesTradeRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class TrackRequestCallback(private val manager: FuturesTradeManager, private val callback: () -> Unit, private val errorCallback: (resp: BaseResp<BaseFuturesTradeRes>) -> Unit, owner: Any, tag: String) : HttpCallback<BaseResp<BaseFuturesTradeRes>>(owner, tag) {
    /**
     * Failures are printed and otherwise ignored, so neither lambda fires, which is also the case
     * for a null response.
     */
    override fun onFail(ex: HttpException): Boolean {
        ex.printStackTrace()
        return false
    }

    override fun onResponse(resp: BaseResp<BaseFuturesTradeRes>?): Boolean {
        if (resp?.code == 0) {
            callback()
        } else {
            resp?.let {
                errorCallback(it)
            }
        }
        return false
    }
}
