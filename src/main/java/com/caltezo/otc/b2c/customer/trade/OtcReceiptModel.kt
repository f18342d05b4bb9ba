/*
 * Wraps three C2CApiService calls made through RequestManager and hands each result to a listener
 * or lambda supplied by the caller. Every HttpCallback is built with this model as its owner.
 * unsubscribeAll passes that same object to SubHelper.unsubscribe, so one model instance groups
 * all of its requests.
 */
package com.caltezo.otc.b2c.customer.trade

import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusReq
import com.caltezo.otc.b2c.bean.ReceiptAccountsResp
import com.caltezo.otc.c2c.bean.C2CUserReq
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class OtcReceiptModel {

    interface OnLoadReceiptAccountsListener {
        fun onReceiptAccountsLoaded(resp: BaseResp<ReceiptAccountsResp>?)
    }

    /**
     * The listener receives the response as it is, even when it is null or carries a non-zero
     * code. On an HTTP failure the listener is never called.
     */
    fun loadReceiptAccounts(listener: OnLoadReceiptAccountsListener?) {
        RequestManager.createService(C2CApiService::class.java)
            .loadReceiptAccounts()
            .subscribe(object : HttpCallback<BaseResp<ReceiptAccountsResp>?>(this@OtcReceiptModel) {
                override fun onResponse(resp: BaseResp<ReceiptAccountsResp>?): Boolean {
                    listener?.onReceiptAccountsLoaded(resp)
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    /**
     * The callback runs only when the response is non-null and its code is 0; any other outcome
     * produces no callback.
     */
    fun loadUserBaseInfo(callback: (UserVo) -> Unit) {
        RequestManager.createService(C2CApiService::class.java)
            .loadUserInfo(C2CUserReq(C2CConfig.getUserId()))
            .subscribe(object : HttpCallback<BaseResp<UserVo>>(this@OtcReceiptModel) {
                override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                    if (resp != null && resp.code == 0) {
                        callback(resp.data)
                    }
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    return false
                }
            })
    }

    /**
     * 切换收款方式
     */
    fun modifyReceiptStatus(req: ModifyReceiptStatusReq, success: (BaseResp<Void>) -> Unit, failure: () -> Unit) {
        // success receives any non-null response, including one whose code signals an error.
        // failure runs for a null response or an HTTP failure, so one of the two fires for each
        // request that completes.
        RequestManager.createService(C2CApiService::class.java)
            .modifyReceiptStatus(req.id, req)
            .subscribe(object : HttpCallback<BaseResp<Void>>(this@OtcReceiptModel) {
                override fun onResponse(resp: BaseResp<Void>?): Boolean {
                    if (resp != null) {
                        success(resp)
                    } else {
                        failure()
                    }
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    failure()
                    return false
                }

            })
    }

    fun unsubscribeAll() {
        // Unsubscribes the requests registered with this model as owner; the presenter calls this
        // from detachView.
        SubHelper.unsubscribe(this)
    }
}
