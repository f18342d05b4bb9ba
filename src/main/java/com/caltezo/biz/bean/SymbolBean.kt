package com.caltezo.biz.bean

/**
 * The futures coin (symbol such as "btc_usd") a positions page shows.
 */
class SymbolBean {
    var symbol: String? = null
}
