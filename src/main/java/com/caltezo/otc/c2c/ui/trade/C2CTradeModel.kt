/*
 * Sends C2C trade-screen requests for the user balance and the order count. Each one builds a
 * C2CApiService through RequestManager and subscribes a BaseHttpCallback tagged with this model.
 * Results reach the caller only through the lambda passed in, and only on success, so a skipped or
 * failed request never calls back. release passes that same instance to SubHelper.unsubscribe.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2COrderCount
import com.caltezo.otc.c2c.bean.C2CUserBalanceResp
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class C2CTradeModel : C2CTradeContract.Model {


    override fun release() {
        SubHelper.unsubscribe(this)
    }

    /**
     * Nothing is sent when no user is logged in. The callback fires only for code 0 with non-null
     * data. Code 0 with a null payload, any other code, or a null response is dropped with no
     * message.
     */
    override fun queryUserBalance(currencySymbol: String, callback: (C2CUserBalanceResp) -> Unit) {
        if (AccountManager.getInstance().isLoggedIn()) {
            RequestManager.createService(C2CApiService::class.java).queryUserBalance(currencySymbol)
                    .subscribe(object : BaseHttpCallback<BaseResp<C2CUserBalanceResp>>(this) {

                        override fun onResponse(resp: BaseResp<C2CUserBalanceResp>?): Boolean {
                            if (resp != null && resp.data != null && resp.code == 0) {
                                callback(resp.data!!)
                            }
                            return true
                        }

                        override fun onException(e: Throwable?): Boolean {
                            return false
                        }
                    })
        }
    }

    /**
     * Unlike queryUserBalance, this request has no login check and reports failure. When
     * isSucceedAndDataValid is not true, the server msg is toasted if one is present. A null
     * response produces neither a toast nor a callback.
     */
    override fun loadOrderCount(callback: (C2COrderCount) -> Unit) {
        val service = RequestManager.createService(C2CApiService::class.java)
        service.getOrderCount().subscribe(object : BaseHttpCallback<BaseResp<C2COrderCount>>(this) {
            override fun onResponse(resp: BaseResp<C2COrderCount>?): Boolean {
                if (resp?.isSucceedAndDataValid() == true) {
                    callback(resp.data!!)
                } else {
                    resp?.msg?.let { toast(it) }
                }
                return true
            }

            override fun onException(e: Throwable?): Boolean {
                return false
            }
        })
    }

    /**
     * 加载交易委托单个数
     */
    class LoadTradingOrderCountCallback(private val callback: (Int) -> Unit, tag: Any?) : BaseHttpCallback<BaseResp<Int>>(tag) {
        /**
         * The callback is invoked only when code is 0. Any other code, or a null response, is
         * ignored silently.
         */
        override fun onResponse(resp: BaseResp<Int>?): Boolean {
            if (resp?.code == 0) {
                callback(resp.data!!)
            }
            return true
        }

        override fun onException(e: Throwable?): Boolean {
            return false
        }
    }

    /**
     * 加载数量回调
     */
    class LoadCountCallback(private val callback: (Int) -> Unit, tag: Any?) : BaseHttpCallback<BaseResp<Int>>(tag) {
        /**
         * Handled the same way as LoadTradingOrderCountCallback: only code 0 reaches the callback,
         * and everything else is ignored.
         */
        override fun onResponse(resp: BaseResp<Int>?): Boolean {
            if (resp?.code == 0) {
                callback(resp.data!!)
            }
            return true
        }

        override fun onException(e: Throwable?): Boolean {
            return false
        }
    }
}
