/*
 * Model for the trade tab's order actions: querying the user's trading orders, loading user info,
 * cancelling an order and switching order acceptance on or off. Each call creates a C2CApiService
 * through RequestManager and subscribes a BaseHttpCallback tagged with this model. release passes
 * that same tag to SubHelper.unsubscribe and then frees the injected LoadingCallback. Only
 * cancelOrder drives the loading indicator. It shows the indicator before the request and
 * dismisses it on both response and exception.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2CUserReq
import com.caltezo.otc.c2c.bean.UserVo
import com.caltezo.otc.c2c.common.C2CConfig
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * 交易tab model层<br></br>
 */
class C2CTradeOrderModel(val loadingCallback: LoadingCallback) : C2CTradeOrderContract.Model {

    /**
     * The callback receives data for code 0, which may itself be null, and null for any other
     * code. A null argument therefore covers both a failed code and a missing payload. A null
     * response gives no callback at all.
     */
    override fun queryMyTradeOrder(callback: (C2CMyTradeOrderResp?) -> Unit) {
        RequestManager.createService(C2CApiService::class.java).queryMyTradingOrder()
                .subscribe(object : BaseHttpCallback<BaseResp<C2CMyTradeOrderResp>>(this) {
                    override fun onResponse(resp: BaseResp<C2CMyTradeOrderResp>?): Boolean {
                        resp?.let {
                            when (it.code) {
                                0 -> callback(it.data)
                                else-> callback(null)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }

    /**
     * Skipped entirely when logged out. The request carries the id from C2CConfig.getUserId(), and
     * only code 0 with non-null data reaches the callback.
     */
    override fun loadUserInfo(callback: (UserVo) -> Unit) {
        if (AccountManager.getInstance().isLoggedIn()) {
            RequestManager.createService(C2CApiService::class.java).loadUserInfo(C2CUserReq(C2CConfig.getUserId()))
                    .subscribe(object : BaseHttpCallback<BaseResp<UserVo>>(this) {
                        override fun onResponse(resp: BaseResp<UserVo>?): Boolean {
                            if (resp?.code == 0 && resp.data != null) {
                                callback(resp.data!!)
                            }
                            return false
                        }

                        override fun onException(e: Throwable?): Boolean {
                            return false
                        }
                    })
        }
    }

    /**
     * 取消订单
     *
     * @param publicTradingOrderId  订单id
     * @param callback 取消订单成功的回调, true为取消成功，false为取消失败
     */
    override fun cancelOrder(publicTradingOrderId: Long, callback: (Boolean) -> Unit) {
        // Shown before the request starts. Both onResponse and onException dismiss it, so the
        // indicator is cleared whichever way the call ends.
        loadingCallback.showLoading()
        RequestManager.createService(C2CApiService::class.java).cancelOrder(publicTradingOrderId)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>?): Boolean {
                        loadingCallback.dismissLoading()
                        resp?.let {
                            // The server message is toasted for every non-null response, success
                            // or failure, before the boolean result is reported. For example, code
                            // 0 toasts msg and then calls back true.
                            toast(it.msg)
                            when (it.code) {
                                0 -> callback(true)
                                else-> callback(false)
                            }
                        }
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        loadingCallback.dismissLoading()
                        return false
                    }
                })
    }

    override fun sendAcceptOrder(acceptOrder: Boolean, callback:(BaseResp<String>) -> Unit){
        // Maps the flag to the status string the API takes: true sends "start" and false sends
        // "stop".
        val status = if (acceptOrder) "start" else "stop"
        RequestManager.createService(C2CApiService::class.java).sendAcceptOrderStatus(status)
                .subscribe(object : BaseHttpCallback<BaseResp<String>>(this) {
                    override fun onResponse(resp: BaseResp<String>?): Boolean {
                        // The whole response is forwarded without checking code, so the caller
                        // must decide whether the switch succeeded.
                        resp?.let {
                            callback(it)
                        }
                        return false
                    }
                    override fun onException(e: Throwable?): Boolean {
                        return false
                    }
                })
    }
    override fun release() {
        // Unsubscribes the requests tagged with this model first, then releases the loading
        // indicator owned through loadingCallback.
        SubHelper.unsubscribe(this)
        loadingCallback.releaseLoading()
    }

    /**
     * Forwards any non-null response unchanged, like sendAcceptOrder but for a Void body. The
     * caller must inspect code itself, and a null response is dropped.
     */
    class SendTradeOrderSwitchCallback(private val callback: (BaseResp<Void>) -> Unit, tag: Any?) : BaseHttpCallback<BaseResp<Void>>(tag) {
        override fun onException(e: Throwable?): Boolean {
            return false
        }

        override fun onResponse(resp: BaseResp<Void>?): Boolean {
            resp?.let { callback(it) }
            return false
        }
    }

}
