/*
 * Wraps the swap and futures REST calls used by the trade screen. Each method builds a
 * SwapApiService through RequestManager, subscribes with a callback constructed with this model,
 * and hands results to a caller-supplied lambda. Some methods forward data only when the code is 0
 * and the data is valid, while others forward any non-null response, so the caller must check the
 * code. Because every subscription is registered against this model, release() cancels them
 * together. Two private websocket callbacks pick the entry for one contract out of a pushed list.
 */
package com.caltezo.okex.ui.swap.trade

import com.caltezo.biz.bean.SwapContractSettings
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest
import com.caltezo.biz.bean.futures.FuturesMarkPrice
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest
import com.caltezo.biz.bean.swap.SwapContractInfo
import com.caltezo.biz.bean.swap.SwapFundingRateReq
import com.caltezo.biz.bean.swap.SwapFundsFee
import com.caltezo.biz.bean.swap.SwapFutureUserInfoRes
import com.caltezo.biz.bean.swap.SwapNewFuturesHoldingResp
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 合约交易的Model
 */
class FuturesTradeModel : FuturesTradeContract.Model {

    val MARK_PRICE = "futures_mark_price"
    val FUNDS_RATE = "futures_funds_rate"

    /**
     * Calls back only when all three checks pass: the response is non-null, its code is 0 and
     * isDataValid is true. A null response, any other code or an HTTP failure leaves callback
     * uncalled, and no error is signalled to the caller.
     */
    override fun loadContractInfo(contract: String, callback: (contract: SwapContractInfo) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .loadContractInfo(contract).subscribe(object : HttpCallback<BaseResp<SwapContractInfo>>(this) {
                    override fun onResponse(resp: BaseResp<SwapContractInfo>?): Boolean {
                        if (resp != null && resp.code == 0 && resp.isDataValid) {
                            callback(resp.data)
                        }

                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }


    //合约同意弹窗
    override fun sendAgreeStrategy(callback: (BaseResp<Void>) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .sendAgreeStrategy()
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    // Failure is swallowed, so the caller receives nothing when the request fails.
                    // On a response, the whole BaseResp is forwarded whatever its code, and with a
                    // Void body only the code and message carry meaning.
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        if (resp != null) {
                            callback(resp)
                        }
                        return false
                    }
                })
    }

    //根据合约单号取消订单
    override fun cancelOrder(orderId: String, callBack: (response: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .swapCancelFutureOrder(orderId)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>>(this) {
                    // Non-zero codes reach callBack too, so the caller decides whether the cancel
                    // succeeded by reading resp.code.
                    override fun onResponse(resp: BaseResp<FutureCancelOrderRequest.FutureCancelOrderRes>?): Boolean {
                        if (resp != null) callBack(resp)
                        return true
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }
                })
    }

    //根据合约合约取消所有订单
    override fun cancelAllOrder(contract: String, callBack: (response: BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)!!
                .swapCancelAllOrders(contract)
                .subscribe(object : HttpCallback<BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    // Like cancelOrder, this forwards every non-null response unfiltered, and only
                    // an HTTP failure keeps callBack from running.
                    override fun onResponse(resp: BaseResp<CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes>?): Boolean {
                        if (resp != null) {
                            callBack(resp)
                        }
                        return false
                    }
                })
    }

    //加载杠杆
    override fun loadLeverRate(contract: String, success: (response: BaseResp<SwapContractSettings>) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .getSwapSettings(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapContractSettings>>(this) {

                    override fun onResponse(resp: BaseResp<SwapContractSettings>?): Boolean {
                        if (resp != null) {
                            success(resp)
                        }
                        return false
                    }

                    // This is the only request here whose HTTP failure is shown to the user, as a
                    // toast of the exception message; success is not called in that case.
                    override fun onFail(e: HttpException?): Boolean {
                        toast(e?.message)
                        return false
                    }
                })
    }

    //仓位加载
    override fun loadHolding(contract: String, callBack: (resp: SwapNewFuturesHoldingResp?) -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .swapLoadNewFuturesHolding(contract)
                .subscribe(object : HttpCallback<BaseResp<SwapNewFuturesHoldingResp>>(this) {

                    // The single branch in when means only code 0 with valid data reaches
                    // callBack. The callBack signature accepts null, but this path passes
                    // response.data only after isDataValid has succeeded.
                    override fun onResponse(response: BaseResp<SwapNewFuturesHoldingResp>): Boolean {
                        when (response.code) {
                            0 -> {
                                if (response.isDataValid) {
                                    callBack(response.data)
                                }
                            }
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        e?.printStackTrace()
                        return false
                    }
                })
    }

    //获取合约账户可用资金
    override fun loadUserInfo(success: (response: BaseResp<SwapFutureUserInfoRes>) -> Unit, error: () -> Unit) {
        RequestManager.createService(SwapApiService::class.java)
                .swapLoadFutureUserInfo()
                .subscribe(object : BaseHttpCallback<BaseResp<SwapFutureUserInfoRes>>(this) {
                    // Every non-null response goes to success, including non-zero codes, so
                    // reading the available funds safely depends on the caller checking resp.code.
                    override fun onResponse(resp: BaseResp<SwapFutureUserInfoRes>?): Boolean {
                        if (resp != null) {
                            success(resp)
                        }
                        return false
                    }

                    // Failures reported through BaseHttpCallback's onException trigger error(),
                    // the only failure lambda among these methods.
                    override fun onException(e: Throwable?): Boolean {
                        error()
                        return false
                    }
                })
    }

    //接口加载费率
    override fun loadFundsRate(contract: String, callback: (rate: SwapFundsFee) -> Unit) {
        // The contract is sent inside a request body object rather than as a plain argument.
        val req = SwapFundingRateReq()
        req.contract = contract

        RequestManager.createService(SwapApiService::class.java)
                .swapLoadFundingRate(req)
                .subscribe(object : BaseHttpCallback<BaseResp<SwapFundsFee>>(this) {
                    // The contract comparison also drops a null data. For example, if "BTC-USDT"
                    // is requested and a response for another contract arrives, or data is null,
                    // then null != "BTC-USDT" and callback is skipped.
                    override fun onResponse(resp: BaseResp<SwapFundsFee>?): Boolean {
                        resp?.let {
                            when (it.code) {
                                // only deliver the rate of the requested contract
                                0 -> if (it.data?.contract == contract) callback(it.data)
                            }
                        }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    /**
     * Each request above passes this model to its callback, and this same object is handed to
     * SubHelper.unsubscribe here. Call it when the screen goes away so no callback runs
     * afterwards.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Handles pushed funding-rate lists. The entry whose contract equals the one given at
     * construction is found, and only its fundingRate is delivered, not the whole SwapFundsFee.
     * For a push of [ETH, BTC] built for BTC, the BTC entry's fundingRate is delivered. A null
     * list or no matching entry produces no call. Here the caller-supplied any and channel are
     * passed to WsCallBack, not this model.
     */
    private inner class FundsRateCallback(private val contract: String, private val callBack: (rate: Any?) -> Unit, any: Any?, channel: String?) : WsCallBack<WsSwapResp<ArrayList<SwapFundsFee>>>(any, channel) {
        override fun onFail(e: WsException?) {
            e?.printStackTrace()
        }

        override fun onResp(resp: WsSwapResp<ArrayList<SwapFundsFee>>?) {
            if (resp != null) {
                // firstOrNull means that if a list holds the same contract twice, only the earlier
                // entry is used.
                resp.data?.firstOrNull { it.contract == contract }?.let { callBack.invoke(it.fundingRate) }
            }
        }

    }

    /**
     * Works like FundsRateCallback, but delivers the whole matching FuturesMarkPrice object, so
     * the caller reads whichever fields it needs. A null list or a list without the contract
     * produces no call.
     */
    private inner class MarkPriceCallback(private val contract: String, private val callBack: (price: FuturesMarkPrice?) -> Unit, any: Any?, channel: String?) : WsCallBack<WsSwapResp<ArrayList<FuturesMarkPrice>>>(any, channel) {

        /**
         * A websocket failure is only printed. callBack is not invoked, so the caller keeps its
         * last mark price.
         */
        override fun onFail(e: WsException?) {
            e?.printStackTrace()
        }

        override fun onResp(resp: WsSwapResp<ArrayList<FuturesMarkPrice>>?) {
            if (resp != null) {
                resp.data?.firstOrNull { it.contract == contract }?.let { callBack(it) }
            }

        }
    }


}
