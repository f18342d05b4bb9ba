package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * Index price of a C2C pair with its change (/v2/market/index/newTicker): base is the coin, quote
 * the fiat.
 */
@Keep
class NewIndexTickerReq(var baseCurrency: String = "", var quoteCurrency: String = "")
