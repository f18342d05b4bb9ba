package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.R

/**
 * An Alipay or WeChat account: the account with the payment QR code the buyer scans.
 */
class PaySettingsActivity : ReceiptAccountEditActivity() {

    override fun titleOf(type: String): String = getString(if (type == "WXPAY") R.string.otc_wxpay else R.string.otc_alipay)

    override fun hasQrCode(): Boolean = true
}
