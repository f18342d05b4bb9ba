package com.caltezo.otc.b2c.customer.account

import com.caltezo.otc.R

/**
 * An account paid into by transfer: Western Union or SWIFT, with the receiving bank and branch.
 */
class AddWestUnionActivity : ReceiptAccountEditActivity() {

    override fun titleOf(type: String): String = getString(if (type == "SWIFT") R.string.c2c_swift else R.string.c2c_xilian)

    override fun hasBankFields(): Boolean = true
}
