/*
 * Shows one bank card row with the bank name, holder name and card number, and opens the card's
 * detail screen with the bound bean when the row is tapped.
 */
package com.caltezo.okex.ui.mine.bankcard

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.okex.R
import java.lang.ref.WeakReference

class BankCardListHolder(itemView: View, private val activityWeakRef: WeakReference<BankCardListActivity>) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var bankNameView: TextView = itemView.findViewById(R.id.bank_name)
    private var userNameView: TextView = itemView.findViewById(R.id.user_name)
    private var bankCardNumberView: TextView = itemView.findViewById(R.id.bank_card_number)

    private var bean: IntlBankCardBean? = null

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Stores the bean even when the activity is gone, so a later click still passes it on; the
     * text views are filled only while the weak reference still holds the activity, and a null
     * bean sets each of them to null.
     */
    fun bindData(bean: IntlBankCardBean?) {
        this.bean = bean
        if (activityWeakRef.get() != null) {
            bankNameView.text = bean?.cardName
            userNameView.text = bean?.userName
            bankCardNumberView.text = bean?.cardNumberWithProcess
        }
    }


    /**
     * Clicks come from the whole row, so this acts only when the row view's id is item_bank_card;
     * the bean passed on is the one bindData stored last, which may be null.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_bank_card -> {
                BankCardDetailActivity.start(v.context, bean)
            }
        }
    }
}
