/*
 * Adapts a websocket ticker subscription to QuoteSpotModel.OnLoadQuoteListener, forwarding each
 * response's data to onSuccess and each failure to onLoadDataError; holder and tag are passed to
 * WsCallBack.
 */
package com.caltezo.okex.ui.market.quote

import com.caltezo.biz.bean.common.TickerBean
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

internal class SocketSpotQuoteCallback
(private val quoteSpotModel: QuoteSpotModel, private val listener: QuoteSpotModel.OnLoadQuoteListener?, private val symbol: String,  holder : Any ,  tag : String?) :
    WsCallBack<WsResp<TickerBean.Resp.DataBean>>(holder,tag) {

    override fun onResp(resp: WsResp<TickerBean.Resp.DataBean>) {
        listener?.onSuccess(resp.data)
    }

    override fun onFail(e: WsException?) {
        listener?.onLoadDataError(e)
    }
}
