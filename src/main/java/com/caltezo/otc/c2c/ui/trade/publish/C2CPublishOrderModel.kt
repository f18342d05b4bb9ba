/*
 * Fetches the head price, C2C user info and user balance through C2CApiService, and passes results
 * to caller lambdas only on success. Failures and exceptions end with no callback. Each
 * subscription is tagged with this model, the same object that release() passes to
 * SubHelper.unsubscribe. User info and balance requests are sent only while AccountManager reports
 * a logged-in user.
 */
package com.caltezo.otc.c2c.ui.trade.publish

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.b2c.bean.HeadPriceReq
import com.caltezo.otc.b2c.bean.HeadPriceResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.bean.C2CUserReq
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class C2CPublishOrderModel : C2CPublishOrderContract.Model {

    /**
     * Invokes the callback only when the response is non-null and its code is 0. A null response,
     * a non-zero code or an exception produce no call, so the caller cannot tell a failure from a
     * request still in flight.
     */
    override fun loadCurrentPrice(req: HeadPriceReq, callback: (HeadPriceResp?) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).loadHeadPrice(req)
            .subscribe(object : BaseHttpCallback<BaseResp<HeadPriceResp>>(this) {

                override fun onResponse(resp: BaseResp<HeadPriceResp>?): Boolean {
                    resp?.let {
                        if (it.code == 0) {
                            callback(resp.data)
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
     * A logged-out user triggers no request and no callback, and the request is keyed by
     * C2CConfig.getUserId().
     */
    override fun loadUserInfo(callback: (UserVo) -> Unit) {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            RequestManager.createService(C2CApiService::class.java).loadUserInfo(C2CUserReq(C2CConfig.getUserId()))
                .subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {

                    override fun onResponse(resp: BaseResp<UserVo>): Boolean {
                        // Uses isSucceedAndDataValid rather than a plain code == 0 check, so the
                        // callback gets data only when that combined check passes.
                        if (resp.isSucceedAndDataValid()) {
                            callback(resp.data)
                        }
                        return false
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
        }
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }

    override fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit) {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn()) {
            RequestManager.createService(C2CApiService::class.java).queryUserBalance(currencySymbol).subscribe(object : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this) {

                override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
                    when (resp?.code) {
                        /**
                         * 非 0 为出错（资产查询失败）, 此时 data 不解析,
                         */
                        0 -> {
                            //正常返回
                            callback(resp.data)
                        }
                    }
                    // Unlike the other handlers here, this returns true whatever the code was.
                    return true
                }

                override fun onException(e: Throwable?): Boolean {
                    return false
                }

            })
        }
    }
}
