package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * The buyer has paid into the seller's account receiptAccountId, optionally with proof images.
 */
@Keep
class C2COrderPaymentPaidReq {
    var receiptAccountId: Long = 0
    var paymentProofFileUrls: ArrayList<String> = arrayListOf()
}
