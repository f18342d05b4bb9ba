/*
 * Lists the seller's receipt accounts for the buyer to choose from. The caller sets the accounts,
 * the selected id and the listener, and the adapter reads them when rows are bound. Each row shows
 * the account type, coloured blue for the selected account, plus the non-empty parts of name, bank
 * and number. Tapping a row records its id and invokes the listener. Only the close icon dismisses
 * the dialog.
 */
package com.caltezo.otc.c2c.ui.order.detail.dialog

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.find
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.UserReceiptAccountVo

/**
 * Picks the seller's account the buyer pays into: every account of the seller, the current one
 * marked; a tap hands it to the select listener.
 */
class C2CPaySelectDialogFragment : BaseDialogFragment() {

    /**
     * Stays 0 until setSelectedId is called, so before that no row is highlighted unless an
     * account's id is 0.
     */
    private var selectedId: Long = 0
    private val accounts = arrayListOf<UserReceiptAccountVo>()
    private var onSelectListener: ((UserReceiptAccountVo) -> Unit)? = null

    fun setSelectedId(id: Long) {
        selectedId = id
    }

    /**
     * Replaces the contents; the adapter reads this list when it binds rows.
     */
    fun setAccountList(list: List<UserReceiptAccountVo>) {
        accounts.clear()
        accounts.addAll(list)
    }

    fun setOnSelectListener(listener: (UserReceiptAccountVo) -> Unit) {
        onSelectListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_c2c_pay_select, container, false)
        val rvAccounts = view.find<RecyclerView>(R.id.rv_payments)
        rvAccounts.layoutManager = LinearLayoutManager(activity)
        rvAccounts.adapter = AccountAdapter()
        view.find<View>(R.id.iv_close).setOnClickListener { dismiss() }
        return view
    }

    private inner class AccountAdapter : RecyclerView.Adapter<AccountHolder>() {
        override fun getItemCount(): Int = accounts.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountHolder {
            return AccountHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_c2c_pay_select, parent, false))
        }

        override fun onBindViewHolder(holder: AccountHolder, position: Int) {
            val account = accounts[position]
            holder.tvType.text = account.type
            // Empty parts are dropped; for example, name "A", bank "" and number "123" show as "A
            // 123", joined with two spaces.
            holder.tvAccount.text = listOf(account.accountName, account.bankName, account.accountNo).filter { it.isNotEmpty() }.joinToString("  ")
            holder.tvType.setTextColor(ContextCompat.getColor(holder.itemView.context,
                    if (account.id == selectedId) R.color.primary_blue_color else R.color.title_color))
            holder.itemView.setOnClickListener {
                // The tap records the selection, then hands the account to the listener, if one is
                // set.
                selectedId = account.id
                onSelectListener?.invoke(account)
            }
        }
    }

    private class AccountHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvType: TextView = itemView.find(R.id.tv_type)
        val tvAccount: TextView = itemView.find(R.id.tv_account)
    }
}
