/*
 * Builds websocket subscription arguments for futures and swap contracts, and filters bulk
 * subscription entries by login state. Futures helpers return WsBean objects, while swap helpers
 * return strings from WsSwapArgs, one of them first resolving the contract to its index name.
 */
package com.caltezo.okex.swap.manager

import android.text.TextUtils
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ws.BulkSubData
import com.caltezo.core.net.ws.v2.WsBean
import com.caltezo.core.net.ws.v3.WsSwapArgs

val TYPE_THIS_WEEK = 1//本周
val TYPE_NEXT_WEEK = 2//次周
val TYPE_QUARTER = 3//季度
val TYPE_MONTH = 4//本月

// websocket辅助方法
fun getFutureWsBean(type: String, symbol: String, contract: String = ""): WsBean {
    // An empty contract builds the WsBean without the contract argument.
    return if (contract.isEmpty()) {
        WsBean("futures", type, symbol, "usd", "0")
    } else {
        WsBean("futures", type, symbol, "usd", "0", contract)
    }
}

fun getSwapWsBean(type: String, contract: String): String {
    return WsSwapArgs.getArgs(type, contract)
}

fun getSwapWsBean(type: String, contract: String, table: String): String {
    val contractData = SwapCoinsManager.queryContractWithContract(contract)
    // If the contract isn't found, an empty index name is passed.
    return WsSwapArgs.getArgsWithTable(type, contractData?.indexName ?: "", table)
}

fun getSwapWsArray(bulkSubData: ArrayList<BulkSubData<*>>): Array<String> {
    val list = arrayListOf<String>()
    bulkSubData.forEach {
        // Entries with empty args are skipped, and entries that need login are kept only while the
        // account is logged in.
        if (!TextUtils.isEmpty(it.args)) {
            if (!it.isNeedLogin) {
                list.add(it.args)
            } else if (it.isNeedLogin && AccountManager.getInstance().isLoggedIn) {
                list.add(it.args)
            }
        }
    }
    return list.toTypedArray()
}
