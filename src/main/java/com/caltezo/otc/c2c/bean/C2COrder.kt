package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * 法币订单（订单列表的一行）。side is "buy" or "sell"; orderStatus "new", "completed" or
 * "cancelled"; paymentStatus "unpaid" or "paid"; completeType tells who cancelled. A positive
 * platformInAmount marks the ad's creator.
 */
@Keep
class C2COrder {
    var publicOrderId: Long = 0
    var side: String = ""
    var baseCurrency: String = ""
    var quoteCurrency: String = ""
    var quoteGraphicSymbol: String = ""
    var price: String = ""
    var baseAmount: String = ""
    var quoteAmount: String = ""
    var platformInAmount: String = ""
    var createdDate: Long = 0
    var orderStatus: String = ""
    var paymentStatus: String = ""
    var completeType: String = ""
    var frozen: Boolean = false
    var arbitrating: Boolean = false
    var expiredAfterSeconds: Int = 0
    var paymentProofFileUrls: ArrayList<String> = arrayListOf()
}
