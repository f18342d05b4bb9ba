package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * 收款账户（旧版接口 /v3/c2c/receipt-accounts）。bankCode is "ALIPAY", "WXPAY" or a bank's code.
 */
@Keep
class ReceiptAccount {
    var id: Long = 0
    var bankCode: String = ""
    var accountName: String = ""
    var accountNo: String = ""
    var bankName: String = ""
    var disabled: Boolean = false
}
