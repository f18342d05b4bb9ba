/*
 * Lists the user's receipt accounts from C2CApiService in a RecyclerView and lets each one be
 * switched or opened. loadAccounts fills the shared accounts list that the inner AccountAdapter
 * reads. switchAccount updates one entry once the server agrees, then rebinds. openAccount routes
 * to the screen for the account's type, and the add button opens AddPaymentsBottomFragment.
 */
package com.caltezo.otc.b2c.customer.account

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.find
import com.caltezo.core.ktx.toast
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.widget.AppBarView
import com.caltezo.core.widget.UntouchableSwitchCompat
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.ModifyReceiptStatusV2Req
import com.caltezo.otc.b2c.bean.ReceiptAccountV2
import com.caltezo.otc.b2c.bean.ReceiptAccountsRespV2
import com.caltezo.otc.b2c.customer.account.view.AddPaymentsBottomFragment
import com.caltezo.otc.c2c.net.C2CApiService
import com.caltezo.requests.BaseHttpCallback
import com.caltezo.requests.RequestManager

/**
 * The user's receipt accounts: each can be switched on or off for receiving payments, and a tap
 * opens it; "add" offers the payment methods to add. The list reloads whenever the screen shows.
 */
class PaymentSettingsActivityV2 : BaseActivity() {

    override val contentView = R.layout.activity_otc_payment_settings_v2

    private val vAppBar: AppBarView by bindView(R.id.v_app_bar)
    private val rvPayments: RecyclerView by bindView(R.id.rv_payments)
    private val tvEmpty: TextView by bindView(R.id.tv_empty)
    private val tvAdd: TextView by bindView(R.id.tv_add)

    /**
     * The one list the adapter reads. loadAccounts refills it in place rather than replacing it,
     * so the adapter keeps seeing the same object.
     */
    private val accounts = arrayListOf<ReceiptAccountV2>()
    private val adapter = AccountAdapter()

    override fun init() {
        vAppBar.setTitle(getString(R.string.otc_pay_setting))
        vAppBar.setBackListener(View.OnClickListener { finish() })
        rvPayments.layoutManager = LinearLayoutManager(this)
        rvPayments.adapter = adapter
        tvAdd.setOnClickListener {
            AddPaymentsBottomFragment.newInstance().show(fragmentManager, AddPaymentsBottomFragment::class.java.name)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than in init means accounts added or removed on the screens opened
        // from this one appear on return.
        loadAccounts()
    }

    private fun loadAccounts() {
        RequestManager.createService(C2CApiService::class.java).loadReceiptAccountsV2()
                .subscribe(object : BaseHttpCallback<BaseResp<ReceiptAccountsRespV2>>(this) {
                    override fun onResponse(resp: BaseResp<ReceiptAccountsRespV2>): Boolean {
                        if (resp.isSucceed()) {
                            accounts.clear()
                            // A null data field leaves the list empty, which makes the empty label
                            // show below.
                            resp.data?.let { accounts.addAll(it) }
                            adapter.notifyDataSetChanged()
                            tvEmpty.visibility = if (accounts.isEmpty()) View.VISIBLE else View.GONE
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean = false
                })
    }

    /** Asks to switch the account on (enabled) or off; the switch follows once the server agrees. */
    private fun switchAccount(account: ReceiptAccountV2, enabled: Boolean) {
        val req = ModifyReceiptStatusV2Req()
        req.disabled = !enabled
        RequestManager.createService(C2CApiService::class.java).modifyReceiptStatusV2(account.id, req)
                .subscribe(object : BaseHttpCallback<BaseResp<Void>>(this) {
                    override fun onResponse(resp: BaseResp<Void>): Boolean {
                        if (resp.isSucceed()) {
                            // The local flag changes only after success, and the rebind then sets
                            // each switch from its account's flag.
                            account.disabled = !enabled
                            adapter.notifyDataSetChanged()
                        } else {
                            toast(resp.msg)
                        }
                        return true
                    }

                    override fun onException(throwable: Throwable): Boolean = false
                })
    }

    private fun openAccount(account: ReceiptAccountV2) {
        // "BANK" goes to otc_bind_bank_card, the WX_ALI_LIST types to otc_alipay_wechat_set and
        // the WEST_UNION_LIST types to c2c_payment_add_xilian. Every other type, whether in
        // PAYPAL_LIST or unknown, goes to c2c_payment_add_paypal.
        val route = when (account.type) {
            "BANK" -> "otc_bind_bank_card"
            in ReceiptAccountV2.WX_ALI_LIST -> "otc_alipay_wechat_set"
            in ReceiptAccountV2.WEST_UNION_LIST -> "c2c_payment_add_xilian"
            else -> "c2c_payment_add_paypal"
        }
        // The whole account travels under "account" and its type under "account_TYPE", so the
        // opened screen can show that account.
        ORouter.create(this).putObject("account", account).put("account_TYPE", account.type).nav(route)
    }

    /**
     * Maps a type code to its label. A code not listed here shows the generic "others" label
     * rather than failing.
     */
    private fun typeName(type: String): String = getString(when (type) {
        "BANK" -> R.string.bank
        "ALIPAY" -> R.string.alipay
        "WXPAY" -> R.string.wxpay
        "WESTERN_UNION" -> R.string.c2c_xilian
        "SWIFT" -> R.string.c2c_swift
        "PAY_PAL" -> R.string.c2c_paypal
        "PAY_NOW" -> R.string.c2c_paynow
        "PAYTM" -> R.string.c2c_paytm
        "QIWI" -> R.string.c2c_qiwi
        else -> R.string.c2c_payments_others
    })

    /**
     * Declared inner so it can read accounts and call the activity's switchAccount and
     * openAccount.
     */
    private inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {
        override fun getItemCount(): Int = accounts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            return AccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_otc_receipt_account, parent, false))
        }

        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val account = accounts[position]
            holder.tvType.text = typeName(account.type)
            holder.tvName.text = account.accountName
            holder.tvAccount.text = account.accountNo
            // Checked means usable: an account with disabled false shows as on.
            holder.scSwitch.isChecked = !account.disabled
            // Passes the current disabled flag as enabled, so a tap asks for the opposite state.
            // For example, a disabled account (true) is asked to be enabled, which sends disabled
            // false.
            holder.scSwitch.setOnClickListener { switchAccount(account, account.disabled) }
            holder.itemView.setOnClickListener { openAccount(account) }
        }
    }

    /**
     * Looks up its four views once, when the holder is created, so binding only sets their
     * contents.
     */
    private class AccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView.find(R.id.tv_type)
        val tvName: TextView = itemView.find(R.id.tv_name)
        val tvAccount: TextView = itemView.find(R.id.tv_account)
        val scSwitch: UntouchableSwitchCompat = itemView.find(R.id.sc_switch)
    }
}
