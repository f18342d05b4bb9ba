/*
 * Holds fixed strings, an exchange type name and a currency symbol, for shared use.
 */
package com.caltezo.biz.common

object SymbolConstant {
    /*
     * 交易所类型名称*/
    val EXCHANGE_TYPE_OKEX = "DemoTrade"
    /*
     * 美元符号**/
    val DOLLAR = "$"
}
