/*
 * One entry of a bulk websocket subscription that holds its latest parsed batch. The subscription
 * argument comes from type, contract and the optional table, and format turns a JSON array into
 * data of the given class.
 */
package com.caltezo.biz.net.ws

import com.alibaba.fastjson.JSON
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.getSwapWsBean

data class BulkSubData<T>(
        val from: String,
        val type: String,
        val clazz: Class<T>,
        val isNeedLogin: Boolean = false,
        val table: String? = null
) {
    // Subscription argument built from type and contract
    var args = ""
        get() = if (table == null) getSwapWsBean(type, contract) ?: "" else getSwapWsBean(type, contract, table) ?: ""

    var contract = ""

    var resp: WsSwapResp<String>? = null
    var data: ArrayList<T>? = null

    fun format(json: String, resp: WsSwapResp<String>): Boolean {
        return try {
            // resp is stored before parsing, so it is updated even when parsing fails and false is
            // returned.
            this.resp = resp
            data = JSON.parseArray(json, clazz) as ArrayList<T>
            data != null
        } catch (e: Exception) {
            false
        }
    }
}
