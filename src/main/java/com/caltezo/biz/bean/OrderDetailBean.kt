package com.caltezo.biz.bean

import android.support.annotation.Keep
import com.caltezo.biz.bean.common.BankCardInfo

/**
 * A fiat deposit or withdrawal order. Amounts and fees are decimal text in currencyUnit;
 * statusStr and typeStr are the display names of status and type. bankCardInfo is the user's
 * card, receiveBankCardInfo the account a deposit is paid into.
 */
@Keep
class OrderDetailBean {
    var id: String = ""
    var status: Int = 0
    var statusStr: String = ""
    var typeStr: String = ""
    var currencyUnit: String = ""
    var amount: String = ""
    var realAmount: String = ""
    var fee: String = ""
    var okFee: String = ""
    var channelFee: String = ""
    var telegramFee: String = ""
    var transferReference: String = ""
    var bankCardInfo: BankCardInfo? = null
    var receiveBankCardInfo: BankCardInfo? = null
}
