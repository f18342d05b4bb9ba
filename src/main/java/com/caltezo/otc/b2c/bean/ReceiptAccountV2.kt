package com.caltezo.otc.b2c.bean

import android.support.annotation.Keep

/**
 * 收款账户（/v3/c2c/receiptAccounts）。The companion lists group the type codes by the screen
 * that adds them: Alipay and WeChat by QR code, Western Union and SWIFT by bank transfer details,
 * the wallets by account only. disabled accounts are not offered to buyers.
 */
@Keep
class ReceiptAccountV2 {
    var id: Long = 0
    var type: String = ""
    var accountName: String = ""
    var accountNo: String = ""
    var bankName: String = ""
    var bankBranchName: String = ""
    var currency: String = ""
    var disabled: Boolean = false
    var accountQrCodeUrl: String = ""

    companion object {
        @JvmField
        val WX_ALI_LIST = arrayListOf("WXPAY", "ALIPAY")
        @JvmField
        val WEST_UNION_LIST = arrayListOf("WESTERN_UNION", "SWIFT")
        @JvmField
        val PAYPAL_LIST = arrayListOf("PAY_PAL", "PAY_NOW", "PAYTM", "QIWI")
    }
}
