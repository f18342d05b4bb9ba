/*
 * Fetches one page of swap funding-settlement history through the swap API service and reports it
 * to a Callback. A response with code 0 hands its data to onLoadDataSuccess together with the
 * original request. Any other response, or a network failure, goes to onLoadDataError. The HTTP
 * subscription is tied to this model instance, so release cancels a request that is still running.
 */
package com.caltezo.okex.ui.swap.delivery

import com.caltezo.biz.bean.DeliverHistoryBean
import com.caltezo.biz.bean.SwapFundingSettleResponse
import com.caltezo.biz.net.SwapApiService
import com.caltezo.core.common.OnNewLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class SwapDeliverHistoryModel : SwapDeliveryHistoryContact.Model {

    override fun loadData(req: DeliverHistoryBean.DeliverHistoryReq, callback: Callback) {
        // A null currentPage is sent as page 0; the presenter always sets it, starting from page
        // 1.
        RequestManager.createService(SwapApiService::class.java).getFundingSettle(req.symbol, req.currentPage ?: 0, req.pageLength)
            .subscribe(object : HttpCallback<BaseResp<SwapFundingSettleResponse>>(this, true) {
                override fun onFail(e: HttpException?): Boolean {
                    callback.onLoadDataError(e!!)
                    return true
                }

                override fun onResponse(resp: BaseResp<SwapFundingSettleResponse>?): Boolean {
                    try {
                        if (resp != null && resp.code == 0) {
                            callback.onLoadDataSuccess(req, resp.data)
                        } else {
                            // A null response is reported with code -1 and a null message.
                            callback.onLoadDataError(HttpException.createApiException(resp?.msg, resp?.code ?: -1))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }
            })
    }

    override fun release() {
        SubHelper.unsubscribe(this)
    }


    interface Callback : OnNewLoadDataError {
        fun onLoadDataSuccess(req: DeliverHistoryBean.DeliverHistoryReq, resp: SwapFundingSettleResponse)
    }
}
