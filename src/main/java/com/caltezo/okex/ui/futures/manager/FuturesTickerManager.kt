/*
 * Delivers ticker updates for one futures contract to a single callback. loadTicker stores the
 * callback, symbol and period, then fetches the current ticker over HTTP. Only after a successful
 * response does it subscribe to pushed tickers over the websocket, and those pushes feed the same
 * callback. All state lives in this singleton, so a new loadTicker replaces the previous callback
 * and contract, and unBind cancels the requests registered under this object.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.Contract
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.manager.getFutureWsBean
import com.caltezo.biz.futures.manager.getPeriod
import com.caltezo.biz.net.ApiService
import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

object FuturesTickerManager {
    private var mSymbol: String = ""

    private var mContractType = ""
    private var mCallBack: ((FutureTickerBean.Ticker) -> Unit)? = null

    fun loadTicker(contract: Contract, callBack: (FutureTickerBean.Ticker) -> Unit) {
        this.mCallBack = callBack
        this.mSymbol = contract.symbol
        // getPeriod turns the contract type into the period string that both the HTTP and
        // websocket requests use.
        this.mContractType = getPeriod(contract.type)
        loadNetTicker()
    }

    private fun loadNetTicker() {
        val req = FutureTickerBean.FutureTickerReq().apply {
            this.symbol = mSymbol
            this.contractType = mContractType
        }

        RequestManager.createService(ApiService::class.java).getFuturesTicker(req).subscribe(object : BaseHttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this) {
            override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
                if (resp?.code == 0) {
                    // Only the first ticker in the list is passed on, and an empty list still
                    // leads to the subscription.
                    if (resp.data.isNotEmpty()) {
                        mCallBack?.invoke(resp.data[0])
                    }
                    // The websocket subscription starts only after a code-0 response, so an error
                    // code or an exception leaves no live updates.
                    subTicker()
                }
                return false
            }

            override fun onException(e: Throwable?): Boolean {
                return false
            }

        })
    }


    private fun subTicker() {
        ServiceFactory.createService(WsService2::class.java)
                .subFutureTicker(getFutureWsBean("ticker", mSymbol, mContractType))
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.Ticker>>(this, "futures_ticker") {
                    // Websocket failures are ignored here, and no retry is made.
                    override fun onFail(e: WsException?) {
                    }

                    override fun onResp(resp: WsResp<FutureTickerBean.Ticker>?) {
                        // Pushes without data are dropped.
                        resp?.data?.let { mCallBack?.invoke(it) }
                    }
                })
    }

    /**
     * mCallBack is kept after unbinding. Both requests were created with this object, which is the
     * one passed to SubHelper.unsubscribe.
     */
    fun unBind() {
        mSymbol = ""
        mContractType = ""
        SubHelper.unsubscribe(this)
    }
}
