/*
 * Turns an HttpCallback for a legal withdrawal response into two lambdas: every response goes to
 * callback, and every failure calls failure.
 */
package com.caltezo.okex.ui.mine.asset.withdraw.legal

import com.caltezo.biz.bean.AssetLegalWithdrawResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class WithdrawLegalCallback constructor(obj: WithdrawLegalModel, private val callback: (resp: BaseResp<AssetLegalWithdrawResp>) -> Unit, private val failure: () -> Unit, id: Any) : HttpCallback<BaseResp<AssetLegalWithdrawResp>>(id) {

    override fun onResponse(resp: BaseResp<AssetLegalWithdrawResp>): Boolean {
        // The response is passed on without checking its code, so the caller must check it.
        callback(resp)
        return true
    }

    override fun onFail(ex: HttpException): Boolean {
        failure()
        return false
    }
}
