/*
 * Stateless top-level helpers that turn futures inputs into request values and amounts. Only the
 * websocket builders read shared state, the quote from FuturesContractHelper.
 */
package com.caltezo.biz.futures.manager

import com.caltezo.biz.futures.config.FuturesContractHelper
import com.caltezo.biz.net.FutureWsNewBean
import com.caltezo.core.net.ws.v2.WsBean

val TYPE_THIS_WEEK: Int = 1
val TYPE_NEXT_WEEK: Int = 2
val TYPE_MONTH: Int = 3
val TYPE_QUARTER: Int = 4
internal const val AGREE_STRATEGY_MASK = 0xb10000L

fun getAgreeStrategyBySettingFlag(settingFlag: Long): Boolean {
    //判断掩码中的所有位是否都已设置
    return settingFlag and AGREE_STRATEGY_MASK == AGREE_STRATEGY_MASK
}

fun getFutureWsBean(type: String, symbol: String, contract: String = ""): WsBean {
    // An empty contract selects the constructor without a contract argument.
    return if (contract.isEmpty()) {
        WsBean("futures", type, symbol, FuturesContractHelper.getInstance().quote, "0")
    } else WsBean("futures", type, symbol, FuturesContractHelper.getInstance().quote, "0", contract)
}

fun getFuturesV2WsBean(type: String, productId: String): FutureWsNewBean {

    return FutureWsNewBean(type, productId)
}

fun getCoinByContract(contract: Double, unitAmount: Double, price: Double): Double {
    // Any zero input returns 0.0, which also avoids dividing by a zero price. Example: unitAmount
    // 100, price 50, contract 3 gives 100 / 50 * 3 = 6.0.
    if (unitAmount == 0.0 || price == 0.0 || contract == 0.0) {
        return 0.0
    }
    return unitAmount / price * contract
}

fun getPeriod(contractType: Int): String {
    // Unmatched codes default to "this_week".
    return if (contractType == TYPE_THIS_WEEK) "this_week"
    else if (contractType == TYPE_NEXT_WEEK) "next_week"
    else if (contractType == TYPE_QUARTER) "quarter" else "this_week"
}
