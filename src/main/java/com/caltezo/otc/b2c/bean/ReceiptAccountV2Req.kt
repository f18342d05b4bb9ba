/*
 * The new receipt account that ReceiptAccountEditActivity.save fills from its form, including the
 * SMS verificationCode and the uploaded QR address.
 */
package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

@Keep
class ReceiptAccountV2Req {
    var bankName: String = ""
    var bankBranchName: String = ""
    var accountNo: String = ""
    var accountName: String = ""
    var verificationCode: String = ""
    var type: String = ""
    var currency: String = ""
    var accountQrCodeUrl: String = ""
}
