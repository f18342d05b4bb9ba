package com.caltezo.biz.bean

import android.support.annotation.Keep
import java.io.Serializable

/**
 * A bank card of the user (fiat account) with its bank, intermediary bank (proxy*) and holder
 * details; accountType is the card type id and accountTypeStr its name.
 */
@Keep
class IntlBankCardBean : Serializable {
    var id: Long = 0
    var userName: String? = null
    var userCountry: String? = null
    var userAddress: String? = null
    var cardNumber: String? = null
    var cardName: String? = null
    var country: String? = null
    var address: String? = null
    var swiftCode: String? = null
    var abaCode: String? = null
    var ibanCode: String? = null
    var proxySwiftCode: String? = null
    var proxyCountry: String? = null
    var proxyAbaCode: String? = null
    var proxyIbanCode: String? = null
    var proxyName: String? = null
    var proxyAddress: String? = null
    var accountType: String? = null
    var accountTypeStr: String? = null

    /**
     * The card number for lists: only its last four digits, after a mask, e.g. "**** 7890".
     */
    val cardNumberWithProcess: String
        get() {
            val number = cardNumber?.replace(" ", "") ?: return ""
            return if (number.length <= 4) number else "**** " + number.substring(number.length - 4)
        }
}
