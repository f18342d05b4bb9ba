/*
 * Delivers the index ticker of one symbol to the callback of the latest caller key. The first
 * value comes from an HTTP request, and later ones come from a websocket. loadTicker re-emits the
 * cached ticker when the symbol and caller match the last call. Otherwise it stores the callback
 * and fetches.
 */
package com.caltezo.okex.ui.futures.manager

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.futures.manager.getFutureWsBean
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

object FuturesIndexTickerManager {

    var mSymbol = ""
    private var mData: FutureTickerBean.TickerIndex? = null
    var mFrom = ""
    private var mMap = HashMap<String, ((FutureTickerBean.TickerIndex) -> Unit)>()


    fun loadTicker(symbol: String, callBack: (FutureTickerBean.TickerIndex) -> Unit, from: String = "") {
        // On a repeat call the new callBack is not stored. The earlier one receives mData, and
        // nothing is sent if no response has arrived yet.
        if (mSymbol == symbol && mFrom == from) {
            if (mData != null) {
                mMap[mFrom]?.invoke(mData!!)
            }
        } else {
            mFrom = from
            mMap.put(mFrom, callBack)
            mSymbol = symbol
            loadNetData(symbol)
        }
    }


    /**
     * 通过网络请求
     */
    private fun loadNetData(symbol: String) {
        RequestManager.createService(ApiService::class.java).loadIndexTicker(symbol)
                .subscribe(object : BaseHttpCallback<BaseResp<FutureTickerBean.TickerIndex>>(this) {
                    override fun onResponse(resp: BaseResp<FutureTickerBean.TickerIndex>?): Boolean {
                        if (resp != null && resp.code == 0) {
                            mData = resp.data
                            mMap[mFrom]?.invoke(resp.data)

                        }
                        // The websocket starts even when code is not 0. onException does not start
                        // it.
                        loadWsData(symbol)
                        return true
                    }

                    override fun onException(e: Throwable): Boolean {
                        return false
                    }

                })
    }

    private fun loadWsData(symbol: String) {
        ServiceFactory.createService(WsService2::class.java).subIndexTicker(getFutureWsBean("index_ticker", symbol))
                .subscribe(object : WsCallBack<WsResp<FutureTickerBean.TickerIndex>>(this, "futures_index_" + mFrom) {
                    override fun onResp(resp: WsResp<FutureTickerBean.TickerIndex>?) {
                        resp?.data?.let {
                            mMap[mFrom]?.invoke(it)
                        }
                    }

                    override fun onFail(e: WsException?) {
                    }

                })
    }

    /**
     * Clears every caller's callback and resets mSymbol so the next loadTicker fetches again.
     * mData and mFrom are kept.
     */
    fun unBind(from: String = "") {
        mSymbol = ""
        mMap.clear()
        SubHelper.unsubscribe(this, "futures_index_$from")

    }
}
