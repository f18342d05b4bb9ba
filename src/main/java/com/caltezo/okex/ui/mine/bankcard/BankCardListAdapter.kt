package com.caltezo.okex.ui.mine.bankcard

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.caltezo.biz.bean.IntlBankCardBean
import com.caltezo.okex.R
import java.lang.ref.WeakReference

/**
 * The user's bank cards, one card a row; a tap opens the card's details. The screen is held
 * weakly, as the rows outlive it while the list is torn down.
 */
class BankCardListAdapter(private val activityWeakRef: WeakReference<BankCardListActivity>,
                          data: List<IntlBankCardBean>?) : RecyclerView.Adapter<BankCardListHolder>() {

    private val cards = ArrayList<IntlBankCardBean>()

    init {
        data?.let { cards.addAll(it) }
    }

    /** A null list empties the rows. */
    fun setData(data: List<IntlBankCardBean>?) {
        cards.clear()
        data?.let { cards.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankCardListHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_card, parent, false)
        return BankCardListHolder(view, activityWeakRef)
    }

    override fun onBindViewHolder(holder: BankCardListHolder, position: Int) {
        holder.bindData(cards[position])
    }

    override fun getItemCount(): Int = cards.size
}
