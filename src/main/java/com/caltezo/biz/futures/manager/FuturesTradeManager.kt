/*
 * Issues futures HTTP requests through the ApiService built by ServiceFactory and reports each
 * result to a listener interface the caller supplies. Each call builds its request, subscribes an
 * anonymous HttpCallback owned by this object under its own tag, and forwards the response or
 * failure to the listener. Both lever calls read the instrument id and currency from the current
 * FuturesContractHelper instance, so that helper must already point at the intended contract.
 * OnConfirmFuturesListener is declared here but is driven by the separate ConfirmFuturesCallback.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.futures.ConfirmFutureRequest
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.bean.futures.FuturesChangeLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.common.OnLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

object FuturesTradeManager {


    /**
     * Listener for loadUserInfo, where onSuccess is not limited to successful response codes.
     */
    interface OnLoadUserInfoListener {
        fun onSuccess(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>)
        fun onFail(ex: HttpException)
    }

    /**
     * Any non-null response goes to onSuccess whatever its code, so the listener must check the
     * code itself. A null response is dropped, and a transport failure goes to onFail.
     */
    fun loadUserInfo(listener: OnLoadUserInfoListener) {
        ServiceFactory.createService(ApiService::class.java).loadFutureUserInfo("")
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this, "2") {
                    override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>?): Boolean {
                        resp?.let {
                            listener.onSuccess(it)
                        }
                        return false
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        listener.onFail(ex)
                        return false
                    }
                })
    }


    /**
     * Transport failures arrive through the inherited onLoadDataError, and non-zero codes arrive
     * through onCodeError.
     */
    interface OnChangeLeverListener : OnLoadDataError {
        fun onSuccess()
        fun onCodeError(resp: BaseResp<Void>)
    }

    /**
     * leverRate is sent as its decimal string, so 20 becomes "20". Code 0 calls onSuccess, another
     * non-null response calls onCodeError, and a failure goes to onLoadDataError.
     */
    fun changeLeverRateNew(model: String, marginMode: String, direction: String, leverRate: Int, listener: FuturesTradeManager.OnChangeLeverListener) {
        val req = FuturesChangeLeverRateReq()
        // 获取symbolDesc
        val symbolDesc = FuturesContractHelper.getInstance().symbolDesc
        req.currency = symbolDesc
        req.direction = direction
        // 获取productId
        val productId = FuturesContractHelper.getInstance().currentProductId
        req.instrumentId = productId
        req.leverage = leverRate.toString()
        req.model = model
        req.marginMode = marginMode
        ServiceFactory.createService(ApiService::class.java).changeLeverRateNew(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this, "4", true) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp?.code == 0) {
                            listener.onSuccess()
                        } else {
                            resp?.let {
                                listener.onCodeError(it)
                            }
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        listener.onLoadDataError(e)
                        return false
                    }
                })
    }


    interface OnGetLeverRateListener {
        fun onSuccess(resp: BaseResp<FuturesGetLeverRateRes>)
        fun onFail(e: HttpException)
    }

    /**
     * Like loadUserInfo, this passes any non-null response to onSuccess without checking its code.
     */
    fun getLeverRate(listener: FuturesTradeManager.OnGetLeverRateListener) {
        val req = FuturesGetLeverRateReq()
        // 获取productId
        val productId = FuturesContractHelper.getInstance().currentProductId
        req.instrumentId = productId
        // 获取symbolDesc
        val symbolDesc = FuturesContractHelper.getInstance().symbolDesc
        req.currency = symbolDesc
        ServiceFactory.createService(ApiService::class.java).getLeverRate(req)
                .subscribe(object : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(this, "8") {
                    override fun onResponse(resp: BaseResp<FuturesGetLeverRateRes>?): Boolean {
                        resp?.let {
                            listener.onSuccess(it)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        listener.onFail(e!!)
                        return false
                    }
                })
    }

    /**
     * Implemented by callers. ConfirmFuturesCallback sends the data of a code 0 response to
     * onSuccess and any other non-null response to onCodeError.
     */
    interface OnConfirmFuturesListener {
        fun onSuccess(res: ConfirmFutureRequest.ConfirmFutureRes)
        fun onCodeError(resp: BaseResp<ConfirmFutureRequest.ConfirmFutureRes>)
    }
}
