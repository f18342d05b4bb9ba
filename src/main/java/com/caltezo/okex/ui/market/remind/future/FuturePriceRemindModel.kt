/*
 * Fetches the futures ticker through ApiService and reports the result to a Callback, either as
 * data on success or as an HttpException on failure. The request callback is built with this model
 * as its first argument, and release hands that same model to SubHelper.unsubscribe.
 */
package com.caltezo.okex.ui.market.remind.future

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.biz.net.ApiService
import com.caltezo.core.common.OnNewLoadDataError
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

class FuturePriceRemindModel : FuturePriceRemindContact.Model {

    interface Callback : OnNewLoadDataError {

        fun onDownLoadDataSuccess(req: FutureTickerBean.FutureTickerReq, resp: FutureTickerBean.FutureTickerResp?)
    }

    override fun downloadFutureData(req: FutureTickerBean.FutureTickerReq, callback: FuturePriceRemindModel.Callback) {

        RequestManager.createService(ApiService::class.java)
                .getFuturesTicker(req)
                .subscribe(object : HttpCallback<BaseResp<FutureTickerBean.FutureTickerResp>>(this, req.symbol) {

                    override fun onResponse(resp: BaseResp<FutureTickerBean.FutureTickerResp>?): Boolean {

                        // Only a non-null response with code 0 counts as success. Its data may
                        // still be null and is passed on unchanged.
                        if (resp != null && resp!!.code == 0) {
                            callback.onDownLoadDataSuccess(req, resp!!.data)
                        } else {
                            // A null response becomes an API error with a null message and code
                            // CODE_NETWORK.
                            callback.onLoadDataError(HttpException.createApiException(resp?.msg, resp?.code ?: HttpException.CODE_NETWORK))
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

        SubHelper.unsubscribe(this)
    }
}
