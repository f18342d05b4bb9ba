/*
 * Wraps the futures position endpoints in callbacks. Each method builds or forwards a request,
 * calls ApiService through RequestManager, and hands the outcome to a success lambda or a failure
 * lambda. Every subscription is tagged with this model, which is what lets release() drop all of
 * them together. requestToCloseAll returns the original close-all request alongside its response,
 * and cancelAllOrder takes exactly that request and response and returns them with its own result,
 * so a caller can chain the two calls without keeping that state itself. The model stores no
 * fields, and each call creates its own service instance.
 */
package com.caltezo.okex.ui.futures.position.v2

import com.caltezo.biz.bean.futures.FutureCancelOrderAllRequest
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class PositionsModel : PositionContract.Model {
    /**
     * Every request here uses this model as its HttpCallback tag, the same object passed to
     * SubHelper.unsubscribe, so release() targets all of them.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Fetches holdings for one currency. The raw BaseResp goes to the callback without any status
     * check, so the caller must inspect it.
     */
    override fun loadHolding(currency: String,
                    callback: (BaseResp<List<NewFuturesHoldingResp>>) -> Unit,
                    failedCallback: (HttpException?) -> Unit) {
        // onResponse and onFail both return false after forwarding, and every request below
        // follows the same pattern.
        RequestManager.createService(ApiService::class.java).loadNewFuturesHolding(currency).subscribe(object : HttpCallback<BaseResp<List<NewFuturesHoldingResp>>>(this) {
            override fun onResponse(response: BaseResp<List<NewFuturesHoldingResp>>): Boolean {
                callback.invoke(response)
                return false
            }

            override fun onFail(e: HttpException?): Boolean {
                failedCallback.invoke(e)
                return false
            }

        })
    }

    //市价全平初次请求

    override fun requestToCloseAll(req: FutureDealAllRequest.FutureDealAllReq,
                          callback: (BaseResp<FutureDealAllRequest.FutureDealAllRes>, req: FutureDealAllRequest.FutureDealAllReq) -> Unit,
                          failedCallback: (HttpException?) -> Unit) {
        // The request object is handed back together with the response, so the callback knows
        // which contract and leverage it closed without storing them.
        RequestManager.createService(ApiService::class.java).doMarketCloseAll(req)
                .subscribe(object : HttpCallback<BaseResp<FutureDealAllRequest.FutureDealAllRes>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback.invoke(e)
                        return false
                    }

                    override fun onResponse(resp: BaseResp<FutureDealAllRequest.FutureDealAllRes>): Boolean {
                        callback.invoke(resp, req)
                        return false
                    }

                })
    }

    override fun cancelAllOrder(req: FutureDealAllRequest.FutureDealAllReq,
                       resp: FutureDealAllRequest.FutureDealAllRes,
                       callback: (BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>, req: FutureDealAllRequest.FutureDealAllReq, resp: FutureDealAllRequest.FutureDealAllRes) -> Unit,
                       failedCallback: (HttpException?) -> Unit) {
        // The cancel request copies the close-all request's contract, leverage and type, each
        // converted with toString(); for example, a contractId of 12 is sent as "12".
        val cancelReq = FutureCancelOrderAllRequest.FutureCancelOrderAllReq()
        cancelReq.contractId = req.contractId.toString()
        cancelReq.leverRate = req.leverRate.toString()
        cancelReq.type = req.type.toString()
        RequestManager.createService(ApiService::class.java).cancelOrderAll(cancelReq)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        failedCallback.invoke(e)
                        return false
                    }

                    override fun onResponse(cancelResp: BaseResp<FutureCancelOrderAllRequest.FutureCancelOrderAllRes>): Boolean {
                        // Both the original close-all request and its response are passed along
                        // with the cancel result, so the callback can report on the whole close
                        // sequence.
                        callback.invoke(cancelResp, req, resp)
                        return false
                    }

                })
    }

    override fun loadTickers(symbol: String,
                    callback: (BaseResp<FutureTickerBean.FutureTickerResp>) -> Unit,
                    failedCallback: (HttpException?) -> Unit) {
        // Only symbol is set on a fresh ticker request; every other field keeps its default.
        val req = FutureTickerBean.FutureTickerReq()
        req.symbol = symbol
        RequestManager.createService(ApiService::class.java).getFuturesTicker(req).subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this) {
            override fun onFail(e: HttpException?): Boolean {
                failedCallback.invoke(e)
                return false
            }

            override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>): Boolean {
                callback.invoke(resp)
                return false
            }

        })
    }
}
