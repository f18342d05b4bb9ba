/*
 * Sends the risk fund requests and reports each outcome through the lambdas passed to that call,
 * keeping no state of its own between calls. Each subscription passes this model to HttpCallback,
 * the same object release hands to SubHelper.unsubscribe. The record and line loads turn a bad
 * answer into an HttpException. The two liquidation loads share loadLiquidation and differ only in
 * the status number they send.
 */
package com.caltezo.okex.ui.futures.menu.riskfund

import com.caltezo.biz.bean.SwapLiquidationResponse
import com.caltezo.biz.bean.futures.FutureRiskPreparationBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationLineBean
import com.caltezo.biz.bean.futures.FutureRiskPreparationResParamBean
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * The risk fund requests; an answer or a failure goes to the lambdas handed in. release drops the
 * requests still running.
 */
class RiskFundModel {

    /** A page of the fund's weekly records. */
    fun loadRiskFundData(req: FutureRiskPreparationResParamBean,
                         callback: (BaseResp<FutureRiskPreparationBean>) -> Unit,
                         failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(ApiService::class.java).getFutureRiskRecord(req)
                .subscribe(object : HttpCallback<BaseResp<FutureRiskPreparationBean>>(this) {
                    override fun onResponse(resp: BaseResp<FutureRiskPreparationBean>?): Boolean {
                        // Success needs an answer, code 0 and data all at once. Otherwise
                        // failedCallback gets an API exception built from the answer's message and
                        // code, or from CODE_NETWORK when there was no answer at all.
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            callback(resp)
                        } else {
                            failedCallback(HttpException.createApiException(resp?.msg, resp?.code ?: HttpException.CODE_NETWORK))
                        }
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        failedCallback(e)
                        return false
                    }
                })
    }

    /** The fund's balance over time. */
    fun loadTopLineData(symbol: String,
                        callback: (BaseResp<FutureRiskPreparationLineBean>) -> Unit,
                        failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(ApiService::class.java).getFutureRiskLineData(symbol)
                .subscribe(object : HttpCallback<BaseResp<FutureRiskPreparationLineBean>>(this) {
                    override fun onResponse(resp: BaseResp<FutureRiskPreparationLineBean>?): Boolean {
                        // The same rule as the record load applies: an answer with code 0 but no
                        // data still goes to failedCallback.
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            callback(resp)
                        } else {
                            failedCallback(HttpException.createApiException(resp?.msg, resp?.code ?: HttpException.CODE_NETWORK))
                        }
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        failedCallback(e)
                        return false
                    }
                })
    }

    /** The liquidation orders not yet taken over (status 1); the page comes back with them. */
    fun loadHaveNotData(page: Int, contract: String,
                        callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit,
                        failedCallback: (HttpException) -> Unit) {
        loadLiquidation(contract, page, 1, callback, failedCallback)
    }

    /** The liquidation orders already taken over (status 2). */
    fun loadYetData(page: Int, contract: String,
                    callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit,
                    failedCallback: (HttpException) -> Unit) {
        loadLiquidation(contract, page, 2, callback, failedCallback)
    }

    /**
     * The page that was asked for is handed back with the answer, so callers receive it with the
     * data without tracking it themselves.
     */
    private fun loadLiquidation(contract: String, page: Int, status: Int,
                                callback: (BaseResp<SwapLiquidationResponse>, Int) -> Unit,
                                failedCallback: (HttpException) -> Unit) {
        RequestManager.createService(SwapApiService::class.java).getLiquidation(contract, page, status)
                .subscribe(object : HttpCallback<BaseResp<SwapLiquidationResponse>>(this) {
                    override fun onResponse(resp: BaseResp<SwapLiquidationResponse>?): Boolean {
                        // There is no code check here. Any non-null answer, even one with a
                        // non-zero code, goes to callback, and a null answer reaches neither
                        // lambda.
                        resp?.let { callback(it, page) }
                        return false
                    }

                    override fun onFail(e: HttpException): Boolean {
                        failedCallback(e)
                        return false
                    }
                })
    }

    /**
     * Unsubscribes all requests registered under this model, whichever load started them.
     */
    fun release() {
        SubHelper.unsubscribe(this)
    }
}
