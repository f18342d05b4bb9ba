package com.caltezo.otc.c2c.bean

import android.support.annotation.Keep

/**
 * A seller's receipt account as shown to the buyer of an order. type is "BANK", "ALIPAY",
 * "WXPAY", ...; accountQrCodeUrl is set for the QR based types.
 */
@Keep
class UserReceiptAccountVo {
    var id: Long = 0
    var type: String = ""
    var accountName: String = ""
    var accountNo: String = ""
    var bankName: String = ""
    var bankBranchName: String = ""
    var accountQrCodeUrl: String = ""
}
