/*
 * Fetches a swap contract's risk fund data from the swap API: the weekly records for a request
 * bean, the contract's balance line, and its liquidation orders page by page. The third argument
 * of getLiquidation picks the list, 1 for pending and 2 for filled. Each method subscribes a
 * private Callback that passes the reply or the transport error to the lambdas the caller gave, so
 * the presenter decides what to show. The two liquidation loaders also return the page they asked
 * for.
 */
package com.caltezo.okex.ui.swap.menu.riskfund

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.biz.bean.futures.SwapFutureRiskPreparationResParamBean
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.base.BaseModel
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Requests of the swap risk fund screen. Every request is held under this model, so release()
 * drops the replies still on their way.
 */
class SwapRiskFundModel : BaseModel {

    fun loadRiskFundData(req: SwapFutureRiskPreparationResParamBean,
                         callback: (BaseResp<FutureRiskPreparationBean>) -> Unit,
                         failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(SwapApiService::class.java).getSwapRiskFundRecord(req)
                .subscribe(Callback(callback, failedCallback))
    }

    fun loadTopLineData(contract: String,
                        callback: (BaseResp<FutureRiskPreparationLineBean>) -> Unit,
                        failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(SwapApiService::class.java).getSwapRiskFundLine(contract)
                .subscribe(Callback(callback, failedCallback))
    }

    /**
     * Pending liquidation orders of the contract.
     */
    fun loadHaveNotData(page: Int, contract: String,
                        callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit,
                        failedCallback: (HttpException) -> Unit) {
        // The page is captured here so the caller knows which page a reply belongs to, even if it
        // arrives late; a reply for page 3 comes back as callback(resp, 3).
        RequestManager.createService(SwapApiService::class.java).getLiquidation(contract, page, 1)
                .subscribe(Callback({ callback(it, page) }, failedCallback))
    }

    /**
     * Liquidation orders of the contract filled in the last seven days.
     */
    fun loadYetData(page: Int, contract: String,
                    callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit,
                    failedCallback: (HttpException) -> Unit) {
        // This is the same request as loadHaveNotData with 2 instead of 1, so the two lists differ
        // only in that flag.
        RequestManager.createService(SwapApiService::class.java).getLiquidation(contract, page, 2)
                .subscribe(Callback({ callback(it, page) }, failedCallback))
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Hands every reply to onResponse, whatever its code, and transport failures to onFail.
     */
    private inner class Callback<T>(private val onResponse: (BaseResp<T>) -> Unit,
                                    private val onFail: (HttpException) -> Unit) : HttpCallback<BaseResp<T>>(this@SwapRiskFundModel) {
        override fun onResponse(resp: BaseResp<T>): Boolean {
            onResponse.invoke(resp)
            // The caller must check resp.code itself, because error replies reach it through the
            // same lambda as good ones.
            return false
        }

        override fun onFail(e: HttpException): Boolean {
            onFail.invoke(e)
            return false
        }
    }
}
