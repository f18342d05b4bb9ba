/*
 * Model for the C2C order confirmation screen. It sends two HTTP requests through services from
 * RequestManager: one asks whether a trade password is needed and the other places the order.
 * Results go back through a listener or through lambdas. Both subscriptions pass this model to
 * BaseHttpCallback, and release hands the same object to SubHelper.
 */
package com.caltezo.otc.c2c.trade.confirm

import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.OnLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CPublishOrderReq
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 *  Describe：C2C下单确认页 Model层
 *
 */
class C2CPublishConfirmModel : C2CPublishConfirmContract.Model {

    /**
     * Receives the result of the trade-password check. Failures arrive through the inherited
     * onLoadDataError.
     */
    interface OnLoadJudgeTradePwdListener :OnLoadDataError {
        fun success(resp: BaseResp<Boolean>?)
    }

    /**
     * With a null listener the result is dropped. A null response is still passed to success, so
     * the listener must handle null.
     */
    override fun loadNeedTradePwd( listener: OnLoadJudgeTradePwdListener?) {
        RequestManager.createService(ApiService::class.java).loadJudgeTradePasswd()
                .subscribe(object : BaseHttpCallback<BaseResp<Boolean>>(this) {
                    override fun onResponse(resp: BaseResp<Boolean>?): Boolean {

                        listener?.success(resp)
                        return true
                    }

                    override fun onException(e: Throwable?): Boolean {
                        listener?.onLoadDataError(e)
                        return true
                    }
                })
    }

    override fun placeOrder(req: C2CPublishOrderReq, success: (BaseResp<Void?>) -> Unit, error: () -> Unit) {

        RequestManager.createService(C2CApiService::class.java)
                 .sendPlaceOrder(req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void?>>(this) {
                    override fun onResponse(resp: BaseResp<Void?>?): Boolean {
                        // A null response calls neither success nor error, so the caller gets no
                        // callback at all.
                        resp?.let {
                            success(it)
                        }
                        return false
                    }
                    override fun onException(e: Throwable?): Boolean {
                        error()
                        return false
                    }
                })
    }

    /**
     * Passes the same object that both requests gave to BaseHttpCallback.
     */
    override fun release() {
        SubHelper.unsubscribe(this)

    }
}
