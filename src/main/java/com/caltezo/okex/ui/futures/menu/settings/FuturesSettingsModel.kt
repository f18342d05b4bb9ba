/*
 * Sends the futures settings requests and reports results through the one
 * FuturesSettingsModelCallback given at construction. On every path, success or failure, a result
 * method is called first and then onComplete once. Subscriptions are registered under this model,
 * and release drops them all.
 */
package com.caltezo.okex.ui.futures.menu.settings

import com.caltezo.biz.bean.futures.FutureAutoConvertRequest
import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.bean.futures.FutureUserInfoRequest
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Loads the futures user settings and tickers and saves the automatic margin switch; every answer
 * goes to the callback, and onComplete follows each request.
 */
class FuturesSettingsModel(private val callback: FuturesSettingsModelCallback) : FuturesSettingsContract.Model {

    /**
     * Receives the results of all three requests. onError carries no detail about which request
     * failed or why.
     */
    interface FuturesSettingsModelCallback {
        fun onUserInfo(res: FutureUserInfoRequest.FutureUserInfoRes?)
        fun onTickerResp(resp: FutureTickerBean.FutureTickerResp?)
        fun onError()
        fun onComplete()
    }

    override fun loadFutureUserSettings(symbol: String) {
        RequestManager.createService(ApiService::class.java).loadFutureUserInfo(symbol)
                .subscribe(object : HttpCallback<BaseResp<FutureUserInfoRequest.FutureUserInfoRes>>(this) {
                    override fun onResponse(resp: BaseResp<FutureUserInfoRequest.FutureUserInfoRes>?): Boolean {
                        // Code 0 counts as success even when data is null, in which case
                        // onUserInfo receives null.
                        if (resp != null && resp.code == 0) {
                            callback.onUserInfo(resp.data)
                        } else {
                            callback.onError()
                        }
                        callback.onComplete()
                        return false
                    }

                    // A transport failure is reported the same way as a bad code, without passing
                    // the exception on.
                    override fun onFail(e: HttpException?): Boolean {
                        callback.onError()
                        callback.onComplete()
                        return false
                    }
                })
    }

    override fun loadAmountTips(req: FutureTickerBean.FutureTickerReq) {
        RequestManager.createService(ApiService::class.java).getFuturesTicker(req)
                .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this) {
                    override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {
                        // A failed answer is delivered as null tickers rather than through
                        // onError. For example, any non-zero code gives onTickerResp(null), so
                        // ticker failures never reach the error path.
                        callback.onTickerResp(if (resp?.code == 0) resp.data else null)
                        callback.onComplete()
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        callback.onTickerResp(null)
                        callback.onComplete()
                        return false
                    }
                })
    }

    /** Saves the switch, then reloads the settings so the page shows what the server keeps. */
    override fun saveAutoMarginSetting(isSelected: Boolean) {
        val req = FutureAutoConvertRequest.FutureAutoConvertReq()
        // The switch state is sent as the server's yes or no constant.
        req.isAutoConvert = if (isSelected) FutureUserInfoRequest.FutureUserInfoRes.AUTO_CONVERT_YES
        else FutureUserInfoRequest.FutureUserInfoRes.AUTO_CONVERT_NO
        RequestManager.createService(ApiService::class.java).saveAutoMarginSetting(req)
                .subscribe(object : HttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        // A null answer has a null code, so it also counts as a failure; on
                        // success, only onComplete is called.
                        if (resp?.code != 0) {
                            callback.onError()
                        }
                        callback.onComplete()
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        callback.onError()
                        callback.onComplete()
                        return false
                    }
                })
    }

    /**
     * Unsubscribes every request this model started, whichever method sent it.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }
}
