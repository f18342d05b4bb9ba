/*
 * Issues the network calls for the legal-currency recharge screen through ApiService and routes
 * each result to a lambda supplied by the caller. The two lookups show loading before the request
 * and dismiss it on both the response path and the failure path. The recharge submission shows no
 * loading and hands its reply to RechargeLegalCallback. Every subscription is tagged with this
 * model, so release can cancel them all at once.
 */
package com.caltezo.okex.ui.mine.asset.recharge.legal

import com.caltezo.biz.bean.AssetLegalRechargeReq
import com.caltezo.biz.bean.AssetLegalRechargeResp
import com.caltezo.biz.bean.common.IntlChannelReq
import com.caltezo.biz.bean.common.IntlRechargeLegalCurrencyResp
import com.caltezo.biz.bean.common.LegalTypeInfo
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class RechargeLegalModel(loadingCallback: LoadingCallback) : RechargeLegalContract.Model {

    val loadingCallback = loadingCallback

    override fun loadLegalTypeInfo(currencyId: String, callback: (LegalTypeInfo) -> Unit) {
        loadingCallback.showLoading()
        RequestManager.createService(ApiService::class.java).getLegalTypeInfo(currencyId)
            .subscribe(object : HttpCallback<BaseResp<LegalTypeInfo>>(this) {
                override fun onResponse(resp: BaseResp<LegalTypeInfo>): Boolean {
                    loadingCallback.dismissLoading()
                    // The callback fires only when the response passes isSucceedAndDataValid;
                    // otherwise the loading is dismissed and nothing else happens.
                    if (resp.isSucceedAndDataValid()) {
                        callback(resp.data)
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    loadingCallback.dismissLoading()
                    return false
                }
            })
    }

    override fun loadBankList(req: IntlChannelReq, callback: (BaseResp<IntlRechargeLegalCurrencyResp>) -> Unit) {
        loadingCallback.showLoading()
        RequestManager.createService(ApiService::class.java).getRechargeChannel(req)
            .subscribe(object : HttpCallback<BaseResp<IntlRechargeLegalCurrencyResp>>(this) {
                override fun onResponse(resp: BaseResp<IntlRechargeLegalCurrencyResp>): Boolean {
                    loadingCallback.dismissLoading()
                    // Only the code is checked here, unlike the type lookup, and the whole
                    // BaseResp is passed on rather than just its data.
                    if (resp.code == 0) {
                        callback(resp)
                    }
                    return true
                }

                override fun onFail(ex: HttpException): Boolean {
                    loadingCallback.dismissLoading()
                    return false
                }
            })
    }

    override fun rechargeLegal(req: AssetLegalRechargeReq, callback: (AssetLegalRechargeResp) -> Unit) {
        // No loading is shown for this call, and a non-zero code is shown as a toast by
        // RechargeLegalCallback rather than silently dropped.
        RequestManager.createService(ApiService::class.java).inilLegalRecharge(req)
            .subscribe(RechargeLegalCallback(this, callback, this))
    }

    /**
     * Releases the loading indicator first, then cancels the subscriptions tagged with this model.
     */
    override fun release() {
        loadingCallback.releaseLoading()
        // cancels all requests tagged with this model
        SubHelper.unsubscribe(this)
    }
}
