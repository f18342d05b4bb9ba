/*
 * Unwraps each websocket message that carries a FuturesIndexResp and hands its payload to the
 * given lambda. A null message or null data is silently skipped.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.bean.FuturesIndexResp
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsResp

class FuturesIndexCallback(private val manager: FuturesTradeManager, private val callback: (resp: FuturesIndexResp) -> Unit, owner: Any, tag: Int) : WsCallBack<WsResp<FuturesIndexResp>>(owner, tag) {

    override fun onResp(resp: WsResp<FuturesIndexResp>?) {
        resp?.data?.let {
            this.callback(it)
        }
    }

    override fun onFail(e: WsException?) {
        // 不做任何操作
    }

}
