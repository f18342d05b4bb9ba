/*
 * Fetches paged liquidation records for a contract through the swap API, in two variants that
 * differ only in the third argument passed to getLiquidation (1 or 2). Each response goes to the
 * caller's callback together with the page that was requested. Failures go to failedCallback. Both
 * subscriptions register this model as the owner of their HttpCallback, which lets release
 * unsubscribe them together.
 */
package com.caltezo.okex.ui.swap.menu.liquidation.v2

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class SwapLiquidationModel : LiquidationContract.Model {
    override fun loadHaveNotData(page: Int, contract: String, callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit, failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(SwapApiService::class.java).getLiquidation(contract, page, 1)
                .subscribe(object : HttpCallback<BaseResp<SwapLiquidationResponse>>(this) {
                    override fun onResponse(resp: BaseResp<SwapLiquidationResponse>): Boolean {
                        // The response arrives asynchronously, so the requested page is passed
                        // back with it and the caller can match the result to its request.
                        callback.invoke(resp,page)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failedCallback.invoke(ex)
                        return false
                    }
                })
    }

    override fun loadYetData(page: Int, contract: String, callback:(BaseResp<SwapLiquidationResponse>,Int)->Unit, failedCallback: (HttpException) -> Unit) {
        // Same flow as loadHaveNotData, except that 2 is passed as the third argument instead of
        // 1.
        RequestManager.createService(SwapApiService::class.java).getLiquidation(contract, page, 2)
                .subscribe(object : HttpCallback<BaseResp<SwapLiquidationResponse>>(this) {
                    override fun onResponse(resp: BaseResp<SwapLiquidationResponse>): Boolean {
                        callback.invoke(resp,page)
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failedCallback.invoke(ex)
                        return false
                    }
                })
    }

    /**
     * Unsubscribes what was registered under this instance, the owner both load methods hand to
     * HttpCallback, so it covers requests from either variant.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
