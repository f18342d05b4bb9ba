/*
 * Adapts a Kotlin lambda to the AutoLoanDialog.AutoLoanCallback interface, so confirm passes the
 * chosen coupon, possibly null, and the selection flag straight through.
 */
package com.caltezo.okex.ui.spot.buysell

import com.caltezo.biz.bean.spot.MarginDiscountData
import com.caltezo.okex.ui.spot.buysell.view.AutoLoanDialog

class AutoLoanConfirmListener(
    private val callback: (coupon: MarginDiscountData?, isSelect: Boolean) -> Unit
) : AutoLoanDialog.AutoLoanCallback {
    override fun confirm(coupon: MarginDiscountData?, isSelect: Boolean) {
        callback(coupon, isSelect)
    }
}
