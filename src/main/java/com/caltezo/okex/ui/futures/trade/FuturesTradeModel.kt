/*
 * Implements the futures trading screen's model by wrapping HTTP calls and socket subscriptions
 * and handing their results to lambdas supplied by the caller. The HTTP calls cover strategy
 * agreement, cancelling one order or all orders, leverage, delivery time, holdings and user info;
 * the socket subscriptions cover mark price, delivery events and delivery price forecasts. Each
 * method builds a request or socket bean, subscribes with an HttpCallback, BaseHttpCallback or
 * WsCallBack owned by this model, and forwards the unwrapped result. The only state shared with
 * other code is FuturesContractHelper's current symbol, AccountManager's current account, and
 * LiquidationModelStore, which loadUserInfo writes before it calls success.
 */
package com.caltezo.okex.ui.futures.trade

import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest.CancelAllFuturesOrderReq
import com.caltezo.biz.bean.futures.CancelAllFuturesOrderRequest.CancelAllFuturesOrderRes
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest.FutureCancelOrderReq
import com.caltezo.biz.bean.futures.FutureCancelOrderRequest.FutureCancelOrderRes
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest.FutureDeliveryTimerReq
import com.caltezo.biz.bean.futures.FutureDeliveryTimerRequest.FutureDeliveryTimerRes
import com.caltezo.biz.bean.futures.FutureUserInfoRequest.FutureUserInfoRes
import com.caltezo.biz.bean.futures.FuturesGetLeverRateReq
import com.caltezo.biz.bean.futures.FuturesGetLeverRateRes
import com.caltezo.biz.bean.futures.FuturesMarkPrice
import com.caltezo.biz.bean.futures.NewFuturesHoldingResp
import com.caltezo.biz.bean.ws.DelideliveryWsResp
import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.futures.manager.getFutureWsBean
import com.caltezo.biz.futures.manager.getFuturesV2WsBean
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.core.ktx.toast
import com.caltezo.okex.ui.futures.manager.LiquidationModelStore
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Every request and socket callback is created with this model as its owner, and release passes
 * the same owner to SubHelper.unsubscribe.
 */
class FuturesTradeModel : FuturesTradeContract.Model {

    /**
     * Sends the strategy agreement with no parameters. The callback runs only for a non-null
     * response, and onFail just returns false, so the caller is never called back when the request
     * fails.
     */
    override fun sendAgreeStrategy(callback: (BaseResp<Void>) -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
                .sendAgreeStrategy()
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        resp?.let {
                            callback(it)
                        }
                        return false
                    }

                })
    }

    //发送撤单
    override fun cancelOrder(symbol: String, orderId: Long, contractId: Long, callBack: (BaseResp<FutureCancelOrderRes>) -> Unit) {
        // The request carries the symbol, order id and contract id. The endpoint path
        // "trade/cancelOrder.do" is passed to the service call as an argument.
        val req = FutureCancelOrderReq()
        req.symbol = symbol
        req.orderId = orderId
        req.contractId = contractId
        ServiceFactory.createService(ApiService::class.java)
                .cancelFutureOrder("trade/cancelOrder.do", req)
                .subscribe(object : HttpCallback<BaseResp<FutureCancelOrderRes>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<FutureCancelOrderRes>?): Boolean {
                        resp?.let {
                            callBack(it)
                        }
                        // This onResponse returns true, while every other HTTP callback in this
                        // model returns false. What that return value changes is decided inside
                        // HttpCallback.
                        return true
                    }
                })
    }

    //发送全撤
    override fun cancelAllOrder(symbol: String, callBack: (BaseResp<CancelAllFuturesOrderRes>) -> Unit){
        // Only the symbol is set, so every order cancelled by this call belongs to that symbol.
        val req = CancelAllFuturesOrderReq()
        req.symbol = symbol
        ServiceFactory
                .createService(ApiService::class.java)
                .cancelAllOrders(req)
                .subscribe(object : HttpCallback<BaseResp<CancelAllFuturesOrderRes>>(this) {
                    override fun onFail(ex: HttpException): Boolean {
                        return false
                    }

                    override fun onResponse(resp: BaseResp<CancelAllFuturesOrderRes>?): Boolean {
                        resp?.let {
                            callBack(it)
                        }
                        return false
                    }
                })
    }

    //获取当前杠杆
    override fun loadLeverRate(instrumentId: String, currency: String, success: (BaseResp<FuturesGetLeverRateRes>) -> Unit) {
        // The leverage lookup is keyed by both instrument id and currency. Passing the same
        // instrument with another currency is a separate lookup.
        val req = FuturesGetLeverRateReq()
        req.instrumentId = instrumentId
        req.currency = currency
        ServiceFactory.createService(ApiService::class.java)
                .getLeverRate(req)
                .subscribe(object : HttpCallback<BaseResp<FuturesGetLeverRateRes>>(this) {
                    override fun onResponse(t: BaseResp<FuturesGetLeverRateRes>?): Boolean {
                        t?.let {
                            success(it)
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        e?.let {
                            // Unlike the other requests in this model, this one shows a failure to
                            // the user as a toast with the exception's message. A null exception
                            // shows nothing.
                            toast(it.message)
                        }
                        return false
                    }
                })
    }

    //标记价格WS
    override fun subMarkPrice(productId: String, callBack: (markPrice: Double) -> Unit) {
        // Subscribes to the "mark_ticker" channel for the product through the v2 socket bean,
        // under the tag "futures_markprice". Each push that has data calls callBack once with just
        // the mark price, and pushes without data are ignored.
        ServiceFactory.createService(WsService2::class.java)
                .subFutureMarkPrice(getFuturesV2WsBean("mark_ticker", productId))
                .subscribe(object : WsCallBack<WsResp<FuturesMarkPrice>>(this, "futures_markprice") {
                    override fun onResp(t: WsResp<FuturesMarkPrice>?) {
                        t?.let {
                            val data = it.data
                            data?.let {
                                callBack(it.markPrice)
                            }
                        }
                    }

                    override fun onFail(e: WsException?) {
                        // Socket errors are only printed, and the caller is not told about them.
                        e?.printStackTrace()
                    }
                })
    }

    override fun subDeliveryEvent(callBack: () -> Unit) {
        // The symbol is read once here; a later symbol change in FuturesContractHelper does not move
        // this subscription.
        val symbol = FuturesContractHelper.getInstance().currentSymbol

        // Delivery and forecast use getFutureWsBean, not the v2 bean that the mark price
        // subscription uses.
        ServiceFactory.createService(WsService2::class.java)
                .subFutureDelivery(getFutureWsBean("delivery", symbol))
                .subscribe(object : WsCallBack<WsResp<DelideliveryWsResp>>(this, "futures_delivery") {
                    override fun onFail(e: WsException?) {}

                    override fun onResp(resp: WsResp<DelideliveryWsResp>?) {
                        resp?.let {
                            // Only a push whose data has delivery set to true triggers the
                            // callback. Pushes with delivery false or no data are dropped.
                            // callBack receives no payload, so the caller must reload whatever it
                            // needs after a delivery.
                            if (it.data != null && it.data.delivery) {
                                callBack()
                            }
                        }
                    }
                })
    }

    override fun loadHolding(callBack: (NewFuturesHoldingResp?) -> Unit) {
        // This request goes through RequestManager rather than ServiceFactory. It is keyed by
        // FuturesContractHelper's symbol description at call time, not by a parameter.
        RequestManager.createService(ApiService::class.java)
                .loadNewFuturesHolding(FuturesContractHelper.getInstance().getSymbolDesc())
                .subscribe(object : HttpCallback<BaseResp<List<NewFuturesHoldingResp>>>(this) {
                    override fun onFail(e: HttpException?): Boolean {
                        e?.printStackTrace()
                        return false
                    }

                    override fun onResponse(response: BaseResp<List<NewFuturesHoldingResp>>): Boolean {
                        // Only code 0 leads to a callback. Any other code leaves callBack
                        // uncalled, so the caller gets no call at all rather than a null.
                        if (response.code == 0) {
                            // find returns the first holding whose account name is empty or
                            // matches the current account. For example, with holdings named "" and
                            // then the user's email, the empty-named one wins. If nothing matches,
                            // callBack receives null.
                            val holding = response.data.find {
                                it.accountName.isEmpty()
                                        || checkAccount(it.accountName, AccountManager.getInstance().currentAccount)
                            }
                            callBack(holding)
                        }

                        return false
                    }
                })
    }

    // A holding's account name may be the user's email, phone or login name
    private fun checkAccount(accountName: String, account: AccountManager.Account): Boolean {
        // A match on any one of the three fields is enough. Empty account names are already
        // accepted by the caller before this check runs.
        return accountName == account.email || accountName == account.phone
                || accountName == account.loginName
    }

    override fun subDeliveryPrice(symbol: String, success: (ForecastWsResp) -> Unit) {
        // The forecast is always requested for "this_week", whatever symbol is passed. Pushes with
        // null data are skipped and socket errors are ignored.
        ServiceFactory.createService(WsService2::class.java)
                .subFutureForecast(getFutureWsBean("forecast", symbol, "this_week"))
                .subscribe(object : WsCallBack<WsResp<ForecastWsResp>>(this, "futures_forecast") {
                    override fun onResp(resp: WsResp<ForecastWsResp>?) {
                        resp?.let {
                            if (it.data != null) {
                                success(it.data)
                            }
                        }
                    }

                    override fun onFail(e: WsException?) {}
                })
    }

    //获取当前交割时间
    override fun loadDeliveryTime(contractId: String, success: (BaseResp<FutureDeliveryTimerRes>) -> Unit) {
        // The contract id is a String here, while cancelOrder takes it as a Long. Failures return
        // false without calling success.
        val req = FutureDeliveryTimerReq()
        req.contractId = contractId
        ServiceFactory.createService(ApiService::class.java)
            .getDeliveryTimer(req)
            .subscribe(object : HttpCallback<BaseResp<FutureDeliveryTimerRes>>(this) {
                override fun onResponse(t: BaseResp<FutureDeliveryTimerRes>?): Boolean {
                    t?.let {
                        success(it)
                    }
                    return false
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    override fun loadUserInfo(symbol: String, success: (BaseResp<FutureUserInfoRes>) -> Unit, error: () -> Unit) {
        ServiceFactory.createService(ApiService::class.java)
            .loadFutureUserInfo(symbol)
            .subscribe(object : BaseHttpCallback<BaseResp<FutureUserInfoRes>>(this) {

                // Any exception calls error() with no detail about the cause.
                override fun onException(throwable: Throwable?): Boolean {
                    error()
                    return false
                }

                override fun onResponse(resp: BaseResp<FutureUserInfoRes>?): Boolean {
                    resp?.let {
                            // Matches on the symbol from FuturesContractHelper at response time, not
                            // on the symbol passed in, so the two can differ if the view switches
                            // in between.
                            val balance = it.data?.userFuturesBalance?.firstOrNull {
                                it.symbol == FuturesContractHelper.getInstance().currentSymbol
                            }
                            // If there is no balance for the current symbol, or that balance has
                            // no liquidation model, an empty string is still written to
                            // LiquidationModelStore.
                            val liquidationModel = balance?.liquidationModel ?: ""
                            LiquidationModelStore.setLiquidationModel(liquidationModel)

                        // success runs after the store is written, so code inside success already
                        // sees the new liquidation model. A null response skips both the store
                        // write and success.
                        success(it)
                    }
                    return false
                }
            })
    }

    /**
     * Call when the screen goes away so callbacks tied to this model are handed to
     * SubHelper.unsubscribe together.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
