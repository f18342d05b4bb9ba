/*
 * Adapts BaseHttpCallback for a maximum-loan request by forwarding each non-null response to
 * onSuccess and printing the stack trace of any exception.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.MaxLoanResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.requests.BaseHttpCallback

class MaxLoanCallback(private val model: BuySellModel, val onSuccess: (BaseResp<MaxLoanResp>) -> Unit, tag: Any) : BaseHttpCallback<BaseResp<MaxLoanResp>>(tag) {
    override fun onResponse(resp: BaseResp<MaxLoanResp>?): Boolean {
        // A null response is dropped without any call to onSuccess.
        resp?.let { onSuccess(it) }
        return true
    }

    override fun onException(e: Throwable?): Boolean {
        e?.printStackTrace()
        return true
    }
}
