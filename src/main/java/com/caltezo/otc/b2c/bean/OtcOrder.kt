/*
 * Holds one order's data as mutable properties with non-null defaults, so a blank instance can
 * exist before values are assigned. Amounts, rates and dates are kept as strings, while status and
 * type fields are integer codes.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

import java.util.ArrayList

@Keep
class OtcOrder {
    var reminder: Boolean = false
    var publicOrderId: String = ""
    var orderTotal: String = ""
    var otherRealName: String = ""
    var otherPhone: String = ""
    var exchangeRate: String = ""
    var confirmReceiptOfPaymentDate: String = ""
    var completeType: Int = 0
    var buyerId: Int = 0
    var buyerName: String = ""
    var paymentStatus: Int = 0
    /**
     * The type is inferred from the initializer, so this list starts empty and non-null.
     */
    var paymentProofFileUrls = ArrayList<String>()
    var paymentDate: String = ""
    var orderStatus: Int = 0
    var legalCurrencySymbol: String = ""
    var frozen: Boolean = false
    var expiredAfterSeconds: Int = 0
    var digitalCurrencySymbol: String = ""
    var creatorId: Int = 0
    var createdDate: String = ""
    var buyerIncomeAmount: String = ""
    var arbitrating: Boolean = false
    var acceptorId: Int = 0
    var sellerId: Int = 0
    var sellerName: String = ""
    var transferDate: String = ""
    var sellerOutgoingAmount: String = ""
    var platformCommission: String = ""
    var receiptAccountType: Int = 0
    var sellerAllReceiptAccountList = ArrayList<OtcReceiptAccount>()
    /**
     * Defaults to a new empty account instead of null, so reading its fields never needs a null
     * check.
     */
    var sellerReceiptAccount: OtcReceiptAccount = OtcReceiptAccount()
    var completeDate: String = ""
}
