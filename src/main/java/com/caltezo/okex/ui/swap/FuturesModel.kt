/*
 * Fetches the ticker of the current swap contract once per call and passes it to the caller's
 * CallBack. The request's HttpCallback is given this model as owner, and release hands the same
 * model to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.swap

import com.caltezo.biz.bean.SwapTickerBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.biz.swapconfig.SwapContractHelper
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * The swap page's model: the 24-hour ticker of the current swap contract.
 */
class FuturesModel : FuturesContract.Model {

    interface CallBack {
        fun onTicker(ticker: SwapTickerBean)
    }

    override fun loadTicker(callback: CallBack) {
        val contract = SwapContractHelper.getInstance().currentContractId
        // With no current contract, nothing is requested and callback is never called.
        if (contract.isEmpty()) return
        RequestManager.createService(SwapApiService::class.java).getSwapTicker(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapTickerBean>>(this) {
                    override fun onResponse(resp: BaseResp<SwapTickerBean>?): Boolean {
                        val ticker = resp?.data
                        // Only code 0 with data reaches the callback. Other codes, missing data
                        // and failures report nothing to the caller.
                        if (resp?.code == 0 && ticker != null) {
                            callback.onTicker(ticker)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean = false
                })
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
