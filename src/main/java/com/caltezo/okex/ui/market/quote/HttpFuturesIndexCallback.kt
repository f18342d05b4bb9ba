/*
 * Handles the reply to one futures index request, passing the index and the base it was asked for
 * to the listener given at construction, and sending failures to that listener's error callback.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.futures.FutureTickerBean
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException

class HttpFuturesIndexCallback : HttpCallback<BaseResp<FutureTickerBean.TickerIndex>> {
    private var outer: QuoteFuturesModel

    private var listener: QuoteFuturesModel.OnLoadFuturesTickersListener?
    private var base: String

    constructor(outer: QuoteFuturesModel, listener: QuoteFuturesModel.OnLoadFuturesTickersListener?, base: String, subscriber: Any?, followTag: String) : super(subscriber, followTag) {
        this.outer = outer
        this.listener = listener
        this.base = base
    }

    override fun onResponse(resp: BaseResp<FutureTickerBean.TickerIndex>): Boolean {
        // A reply without data returns false and skips the listener, so onIndex never receives
        // null.
        if (resp.data==null) return false
        listener?.onIndex(base, resp.data)
        return true
    }

    override fun onFail(ex: HttpException?): Boolean {
        listener?.onLoadDataError(ex)
        return false
    }
}
