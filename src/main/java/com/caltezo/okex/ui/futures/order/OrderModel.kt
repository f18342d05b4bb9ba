/*
 * Fetches futures order lists of five kinds (TWAP, iceberg, track, plan and plain pending or
 * history orders) and passes each server reply to a callback from the caller. Every load method
 * builds an ApiService through ServiceFactory, calls one endpoint and subscribes an HttpCallback
 * built with this model. release gives that same model to SubHelper.unsubscribe. A reply that
 * arrives as null is dropped without calling the callback. Any HttpException shows the generic
 * err_common toast, and the caller's callback is never invoked for it.
 */
package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetIceOrderRequest
import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.biz.bean.futures.FutureGetPlanOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTWAPOrderRequest
import com.caltezo.biz.bean.futures.FutureGetTrackOrderRequest
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.ktx.toastResource
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.okex.R
import com.caltezo.rxutils.SubHelper

/**
 * Keeps no fields, so each call stands alone and overlapping loads do not share request state.
 */
class OrderModel : OrderContract.Model {
    /**
     * Gives SubHelper the same object that each HttpCallback below is built with, so it should run
     * once the view no longer wants replies.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Each call builds a fresh service and starts its own request, so two quick calls can both
     * deliver replies in either order.
     */
    override fun loadTWAPEntrustData(req: FutureGetTWAPOrderRequest.FutureGetTWAPOrderReq, callback: ((resp: BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>) -> Unit)) {
        ServiceFactory.createService(ApiService::class.java).getFutureTwapOrder(req)
            .subscribe(object : HttpCallback<BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>>(this) {
                override fun onResponse(resp: BaseResp<FutureGetTWAPOrderRequest.FutureGetTWAPOrderRes>?): Boolean {
                    // A null reply is ignored rather than passed on, so the callback only ever
                    // receives a non-null BaseResp.
                    resp?.let {
                        callback(it)
                    }
                    return false
                }

                // On failure the user sees one generic message and the callback is skipped, so the
                // caller cannot tell a failed load from one still running.
                override fun onFail(ex: HttpException): Boolean {
                    toastResource(R.string.err_common)
                    return false
                }
            })
    }

    /**
     * Follows the same subscribe and callback path as the TWAP load, but uses the iceberg endpoint
     * and reply type.
     */
    override fun loadIcebergEntrustData(req: FutureGetIceOrderRequest.FutureGetIceOrderReq, callback: ((resp: BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>) -> Unit)) {
        ServiceFactory.createService(ApiService::class.java).getFutureIceOrder(req)
            .subscribe(object : HttpCallback<BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>>(this) {
                override fun onResponse(resp: BaseResp<FutureGetIceOrderRequest.FutureGetIceOrderRes>?): Boolean {
                    resp?.let {
                        callback(it)
                    }
                    return false
                }

                override fun onFail(ex: HttpException): Boolean {
                    toastResource(R.string.err_common)
                    return false
                }
            })
    }

    /**
     * Uses the track-order endpoint. Null replies and failures are handled exactly as in the TWAP
     * load.
     */
    override fun loadTraceEntrustData(req: FutureGetTrackOrderRequest.FutureGetTrackOrderReq, callback: ((resp: BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>) -> Unit)) {
        ServiceFactory.createService(ApiService::class.java).getFutureTrackOrder(req)
                .subscribe(object : HttpCallback<BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureGetTrackOrderRequest.FutureGetTrackOrderRes>?): Boolean {
                        resp?.let {
                            callback(it)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }

    /**
     * Uses the plan-order endpoint. Null replies and failures are handled exactly as in the TWAP
     * load.
     */
    override fun loadPlanEntrustData(req: FutureGetPlanOrderRequest.FutureGetPlanOrderReq, callback: ((resp: BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>) -> Unit)) {
        ServiceFactory.createService(ApiService::class.java).getFuturePlanOrder(req)
                .subscribe(object : HttpCallback<BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureGetPlanOrderRequest.FutureGetPlanOrderRes>?): Boolean {
                        resp?.let {
                            callback(it)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }

    /**
     * Symbol and contract come from the shared FuturesContractHelper at call time, not from the
     * fragment, so the request follows whichever contract is currently selected.
     */
    override fun loadData(fragment: OnOrderFragment, callback: ((resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>) -> Unit)) {
        // A new request object is built per call, so nothing from an earlier query carries over.
        val req = FutureGetOrderRequest.FutureGetOrderReq()
        req.symbol = FuturesContractHelper.getInstance().currentSymbol
        req.contractId = FuturesContractHelper.getInstance().currentContractId

        // 0: pending orders, 1: order history
        when (fragment.getOrderType()) {
            0 -> {
                req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_PENDING
            }

            1 -> {
                req.status = FutureGetOrderRequest.FutureGetOrderReq.STATUS_HISTORY
            }
        }
        // An order type other than 0 or 1 matches no branch, so status keeps whatever default the
        // request class gives it.
        ServiceFactory.createService(ApiService::class.java).loadFuturesOrders(req)
                .subscribe(object : HttpCallback<BaseResp<FutureGetOrderRequest.FutureGetOrderRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureGetOrderRequest.FutureGetOrderRes>?): Boolean {
                        // The callback gets the whole BaseResp, so checking its success state is
                        // left to the caller.
                        resp?.let {
                            callback(it)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        toastResource(R.string.err_common)
                        return false
                    }
                })
    }
}
