/*
 * Keeps one bulk websocket subscription for each caller key. subBulk cancels the key's previous
 * subscription, subscribes with the combined args of the entries and, for each message, passes
 * every matching entry its filtered rows through the callback. unSub cancels one key, and release
 * cancels every subscription held by this object.
 */
package com.caltezo.biz.net.ws

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.caltezo.biz.net.WsService3
import com.caltezo.biz.net.common.ServiceFactory
import com.caltezo.core.net.ws.WsCallBack
import com.caltezo.core.net.ws.WsException
import com.caltezo.core.net.ws.v3.WsSwapResp
import com.caltezo.okex.swap.manager.getSwapWsArray
import com.caltezo.rxutils.SubHelper
import java.util.HashMap

object BulkSubV3Manager {
    val mSubMap = HashMap<String, ArrayList<BulkSubData<*>>>()

    fun subBulk(from: String, bulkSubDatas: ArrayList<BulkSubData<*>>, callback: (BulkSubData<*>) -> Unit) {
        // Cancelling first leaves at most one live subscription per key. The callback below is
        // registered with the same this and from pair that unSub passes to SubHelper.
        unSub(from)
        mSubMap[from] = bulkSubDatas
        ServiceFactory.createService(WsService3::class.java)
            .subBulkV3(getSwapWsArray(bulkSubDatas))
            .subscribe(object : WsCallBack<WsSwapResp<String>>(this, from) {
                override fun onFail(e: WsException?) {
                    e?.printStackTrace()
                }

                override fun onResp(resp: WsSwapResp<String>?) {
                    try {
                        if (resp == null || TextUtils.isEmpty(resp.table) || TextUtils.isEmpty(resp.data)) {
                            return
                        }
                        // Matches the table against the part of args before the first colon. Every
                        // matching entry is handled, and none if nothing matches.
                        val jsonArray = JSON.parseArray(resp.data)
                        for (bulkSubData in bulkSubDatas.filter { it.args.split(":")[0] == resp.table }) {
                            // Keeps only the rows whose contract field equals this entry's
                            // contract: with contract "X" and rows for "X" and "Y", only the "X"
                            // row is kept.
                            val newArray = ArrayList<Any>()
                            jsonArray.forEach {
                                if ((it as JSONObject)["contract"] == bulkSubData.contract) {
                                    newArray.add(it)
                                }
                            }

                            // newArray.toString() renders the kept JSONObject rows as JSON array
                            // text, which format then parses into the entry's class.
                            if (bulkSubData.format(newArray.toString(), resp) == true) {
                                callback(bulkSubData)
                            }
                        }
                    } catch (exception: Exception) {
                        // A row that is not a JSONObject, or a parse error, stops handling of the
                        // whole message, including entries not yet reached.
                        exception.printStackTrace()
                    }
                }
            })
    }

    fun unSub(from: String) {
        SubHelper.unsubscribe(this, from)
    }

    fun release() {
        SubHelper.unsubscribe(this)
    }
}
