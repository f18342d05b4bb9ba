package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.R

/**
 * A wallet account paid into by its account number: PayPal, PayNow, Paytm or QIWI.
 */
class AddPayPalActivity : ReceiptAccountEditActivity() {

    override fun titleOf(type: String): String = getString(when (type) {
        "PAY_NOW" -> R.string.c2c_paynow
        "PAYTM" -> R.string.c2c_paytm
        "QIWI" -> R.string.c2c_qiwi
        else -> R.string.c2c_paypal
    })
}
