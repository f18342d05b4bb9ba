package com.caltezo.otc.merchant.bean

import android.support.annotation.Keep

/**
 * One of a merchant's open ads on their page.
 */
@Keep
class UnFinishOrderBean {
    var publicId: Long = 0
    var side: String = ""
    var baseCurrency: String = ""
    var quoteCurrency: String = ""
    var price: String = ""
    var availableAmount: String? = null
    var baseDecimalPlaces: Int = 0
    var quoteMinAmountPerOrder: String = ""
    var quoteMaxAmountPerOrder: String = ""
}
