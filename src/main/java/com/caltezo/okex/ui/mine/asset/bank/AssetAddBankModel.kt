/*
 * Implements the Model by running the three requests through RequestManager's ApiService and
 * passing each outcome straight to the caller's lambdas. Every request subscribes with an
 * HttpCallback built on this model, the same object that release() hands to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.mine.asset.bank

import com.caltezo.biz.bean.AccountBankInfo
import com.caltezo.biz.bean.AssetAddBankReq
import com.caltezo.biz.bean.AssetAddBankResp
import com.caltezo.biz.bean.RechargeTypeBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Each call gets the service from RequestManager again and reports back only through the lambdas it is
 * given; nothing is kept between calls.
 */
class AssetAddBankModel : AssetAddBankContract.Model {

    override fun getRechargeType(success: (BaseResp<ArrayList<RechargeTypeBean>>) -> Unit, failure: () -> Unit) {
        RequestManager.createService(ApiService::class.java)
                .getRechargeType()
                .subscribe(object : HttpCallback<BaseResp<ArrayList<RechargeTypeBean>>>(this) {
                    override fun onResponse(resp: BaseResp<ArrayList<RechargeTypeBean>>): Boolean {
                        // The whole BaseResp wrapper is passed on, so any status or error code
                        // inside it is left for the caller to check.
                        success(resp)
                        return true
                    }

                    // The HttpException is dropped here; the caller only learns that the request
                    // failed, not why.
                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    override fun addBank(req: AssetAddBankReq, success: (BaseResp<AssetAddBankResp>) -> Unit, failure: () -> Unit) {
        RequestManager.createService(ApiService::class.java)
                .inilAddBank(req)
                .subscribe(object : HttpCallback<BaseResp<AssetAddBankResp>>(this) {
                    override fun onResponse(resp: BaseResp<AssetAddBankResp>): Boolean {
                        success(resp)
                        return true
                    }

                    // As in the other two requests, onResponse returns true and onFail returns
                    // false.
                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    override fun getAccountBankInfo(success: (BaseResp<AccountBankInfo>) -> Unit, failure: () -> Unit) {
        RequestManager.createService(ApiService::class.java)
                .getAccountBankInfo()
                .subscribe(object : HttpCallback<BaseResp<AccountBankInfo>>(this) {
                    override fun onResponse(resp: BaseResp<AccountBankInfo>): Boolean {
                        success(resp)
                        return true
                    }

                    override fun onFail(ex: HttpException): Boolean {
                        failure()
                        return false
                    }
                })
    }

    /**
     * Call this when the model is no longer used, so subscriptions still open for it are not left
     * running.
     */
    override fun release() {
        // Drops the subscriptions tagged with this model
        SubHelper.unsubscribe(this)
    }
}
