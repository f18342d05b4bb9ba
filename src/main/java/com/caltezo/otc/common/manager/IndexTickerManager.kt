package com.caltezo.otc.common.manager

import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v2.WsResp
import com.caltezo.otc.b2c.bean.IndexTickerResp
import com.caltezo.otc.b2c.net.OtcWsService
import com.caltezo.requests.RequestManager
import com.caltezo.rxutils.SubHelper

/**
 * Index price of a C2C pair from the OTC socket ("index_ticker" channel of the pair), handed to
 * each subscriber under its tag until it unsubscribes. Without a socket nothing is delivered.
 */
object IndexTickerManager {

    fun subscribe(legal: String, digital: String, callback: (IndexTickerResp?) -> Unit, tag: String) {
        unsubscribe(tag)
        val service = RequestManager.createWs(OtcWsService::class.java, null) ?: return
        service.subIndexTicker(WsBean("c2c", "index_ticker", digital, legal, "0"))
                .subscribe(object : WsCallBack<WsResp<IndexTickerResp>>(this, tag) {
                    override fun onResp(resp: WsResp<IndexTickerResp>?) {
                        callback(resp?.data)
                    }

                    override fun onFail(e: WsException?) {
                        callback(null)
                    }
                })
    }

    fun unsubscribe(tag: String) {
        SubHelper.unsubscribe(this, tag)
    }
}
