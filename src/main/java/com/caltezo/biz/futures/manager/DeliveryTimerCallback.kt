/*
 * Passes the delivery-timer result of an HTTP call to the given lambda, but only when the response
 * code is 0 and data is non-null.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class DeliveryTimerCallback(private val manager: FuturesTradeManager, private val callback: (res: FutureDeliveryTimerRequest.FutureDeliveryTimerRes) -> Unit, owner: Any, tag: String) : HttpCallback<BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>>(owner, tag) {
    /**
     * Failures are swallowed, so the lambda never learns of an error or of a non-zero code.
     */
    override fun onFail(e: HttpException?): Boolean {
        return false
    }

    override fun onResponse(resp: BaseResp<FutureDeliveryTimerRequest.FutureDeliveryTimerRes>?): Boolean {
        if (resp?.code == 0 && resp.data!= null) {
            this.callback?.let {
                it(resp.data)
            }
        }
        return false
    }

}
