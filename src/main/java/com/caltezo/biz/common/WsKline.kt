package com.caltezo.biz.common

import com.caltezo.biz.net.WsService2
import com.caltezo.biz.net.common.ServiceFactory

/**
 * The v2 market socket that the quotes and klines come through: created and connected when the
 * main screen starts.
 */
object WsKline {

    fun init() {
        ServiceFactory.createService(WsService2::class.java)
        ServiceFactory.connectWs()
    }
}
