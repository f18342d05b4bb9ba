package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.b2c.customer.trade.QuoteCurrencyCallback
import com.caltezo.otc.c2c.common.C2CCoinsManager

/**
 * The currencies a receipt account may be held in: the fiat (quote) currencies of the C2C pairs.
 * release() drops the answer of a list still loading, for a screen that closes.
 */
object ReceiptCurrencies {

    private var mCallback: ((HashSet<String>) -> Unit)? = null

    fun getCurrencyList(callback: (HashSet<String>) -> Unit) {
        mCallback = callback
        C2CCoinsManager.loadOtcCoin(QuoteCurrencyCallback { mCallback?.invoke(it) })
    }

    fun release() {
        mCallback = null
    }
}
