/*
 * Implements the buy/sell model by sending a trading-order query through the service created by
 * RequestManager and handing the result to a callback, while user info comes from UserInfoLoader.
 * The model itself is passed to BaseHttpCallback when subscribing, and release() hands the same
 * object to SubHelper.unsubscribe. The nested callback classes handle balance and KYC responses
 * with their own rules about which responses reach the callback.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.biz.bean.KycListResp
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CTradingOrderReq
import com.caltezo.otc.c2c.bean.C2CTradingOrderResp
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.otc.user.UserInfoLoader
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class C2CBuySellModel : C2CBuySellContract.Model {

    override fun queryTradingOrder(req: C2CTradingOrderReq, callback: (data: C2CTradingOrderResp?) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).queryTradingOrder(req)
                .subscribe(object : BaseHttpCallback<BaseResp<C2CTradingOrderResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CTradingOrderResp>?): Boolean {
                        // A null response returns true without invoking the callback, so the
                        // caller receives no call at all in that case.
                        resp ?: return true
                        // Code 0 delivers resp.data, which may itself be null; any other code,
                        // such as 1, delivers null, so both cases look the same to the caller.
                        when (resp.code) {
                            0 -> {
                                callback.invoke(resp.data)
                            }
                            else -> {
                                callback.invoke(null)
                            }
                        }
                        return true
                    }

                    // Exceptions return false and never reach the callback.
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }

                })
    }

    override fun loadUserInfo(callBack: ((UserVo) -> Unit)) {
        UserInfoLoader.load(callBack)
    }
    /**
     * Uses the same object that queryTradingOrder passed to BaseHttpCallback.
     */
    override fun release() {
        SubHelper.unsubscribe(this)
    }

    class QueryUserBalanceCallback(
        val model: C2CBuySellModel,
        val callback: (data: C2CUserBalanceResp) -> Unit,
        tag: Any
    ) : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(tag) {

        override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
            val resp = resp ?: return true
            // Only code 0 invokes the callback; other codes are consumed silently by returning
            // true.
            when (resp.code) {
                0 -> {
                    callback.invoke(resp.data)
                }
                else -> {
                }
            }
            return true
        }

        override fun onException(e: Throwable?): Boolean {
            return false
        }

    }

    class KycListCallback(
        val model: C2CBuySellModel,
        val callBack: ((BaseResp<KycListResp>?) -> Unit),
        tag: Any
    ) : BaseHttpCallback<BaseResp<KycListResp>>(tag) {

        override fun onException(e: Throwable?): Boolean {
            return false
        }

        /**
         * Unlike the balance callback, this forwards any non-null response whatever its code, so
         * checking the code is left to the receiver.
         */
        override fun onResponse(resp: BaseResp<KycListResp>?): Boolean {
            if (resp != null) {
                callBack.invoke(resp)
            }
            return true
        }
    }
}
