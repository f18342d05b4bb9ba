/*
 * Unwraps each websocket message that carries a ForecastWsResp and hands its payload to the given
 * lambda. Messages with no body or no data are dropped without notice.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.ws.ForecastWsResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class DeliveryPriceCallback(private val manager: FuturesTradeManager, val callback: (resp: ForecastWsResp) -> Unit, owner: Any, tag: Int) : WsCallBack<WsResp<ForecastWsResp>>(owner, tag) {

    override fun onResp(resp: WsResp<ForecastWsResp>?) {
        resp?.data?.let {
            this.callback(it)
        }
    }

    override fun onFail(e: WsException?) {
        // 不做任何操作
    }

}
