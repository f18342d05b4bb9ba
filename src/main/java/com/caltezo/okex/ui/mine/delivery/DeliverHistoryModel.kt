/*
 * Fetches one page of delivery history through the API service and reports the outcome to a
 * Callback. A response with code 0 and non-null data goes to onLoadDataSuccess along with the
 * original request. Anything else is turned into an API exception and passed to onLoadDataError.
 * The model passes itself to HttpCallback, and release unsubscribes by that same reference, which
 * is what ties the two together.
 */
package com.caltezo.okex.ui.mine.delivery

import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryReq
import com.caltezo.biz.bean.DeliverHistoryBean.DeliverHistoryResp
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.OnNewLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class DeliverHistoryModel : DeliveryHistoryContact.Model {

    override fun loadData(req: DeliverHistoryReq, callback: Callback) {
        RequestManager.createService(ApiService::class.java)
            .loadDeliverHistory(req)
            .subscribe(object : HttpCallback<BaseResp<DeliverHistoryResp>>(this) {
                override fun onResponse(resp: BaseResp<DeliverHistoryResp>?): Boolean {
                    try {
                        // A null response still reaches onLoadDataError, with a null message and
                        // code -1.
                        if (resp != null && resp.code == 0 && resp.data != null) {
                            callback.onLoadDataSuccess(req, resp.data!!)
                        } else {
                            callback.onLoadDataError(HttpException.createApiException(resp?.msg, resp?.code ?: -1))
                        }
                    } catch (e: Exception) {
                        // An exception thrown inside either callback is only printed, and the
                        // response is still reported as handled.
                        e.printStackTrace()
                    }
                    return true
                }

                override fun onFail(e: HttpException?): Boolean {
                    callback.onLoadDataError(e!!)
                    return true
                }

            })
    }

    override fun release() {
        // Drops the subscriptions registered under this model instance, so no callback fires after
        // release.
        SubHelper.unsubscribe(this)
    }

    interface Callback : OnNewLoadDataError {
        fun onLoadDataSuccess(req: DeliverHistoryReq, resp: DeliverHistoryResp)
    }

}
