/*
 * Shows the seller's receipt account from the order's user data: the type label, holder and
 * number, plus bank and branch for bank accounts. The view is visible only for new or completed
 * orders.
 */
package com.caltezo.otc.c2c.ui.order.detail.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrderDetail

/**
 * The seller's account the order is paid into (shown once it is paid): the payment method, the
 * holder, the account number and, for a bank, the bank and branch.
 */
class C2COrderDetailPayInfoView(context: Context) : LinearLayout(context) {

    private val tvType: TextView
    private val tvName: TextView
    private val tvAccount: TextView
    private val tvBankName: TextView

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_otc_order_detail_pay_info, this)
        tvType = findViewById(R.id.tv_type)
        tvName = findViewById(R.id.tv_name)
        tvAccount = findViewById(R.id.tv_account)
        tvBankName = findViewById(R.id.tv_bank_name)
    }

    fun show(orderStatus: String, detail: C2COrderDetail) {
        val account = detail.orderDetailUserVo.sellerReceiptAccount
        // Any type other than ALIPAY or WXPAY gets the bank label, but the bank row below appears
        // only for exactly "BANK".
        tvType.setText(when (account.type) {
            "ALIPAY" -> R.string.alipay
            "WXPAY" -> R.string.wxpay
            else -> R.string.bank
        })
        tvName.text = account.accountName
        tvAccount.text = account.accountNo
        if (account.type == "BANK") {
            // Empty parts are dropped; for example, bank "X" with an empty branch shows just "X".
            tvBankName.text = listOf(account.bankName, account.bankBranchName).filter { it.isNotEmpty() }.joinToString(" ")
            tvBankName.visibility = View.VISIBLE
        } else {
            tvBankName.visibility = View.GONE
        }
        // Visibility is set last, so the fields are filled even when the view stays hidden.
        visibility = if (orderStatus == "new" || orderStatus == "completed") View.VISIBLE else View.GONE
    }
}
