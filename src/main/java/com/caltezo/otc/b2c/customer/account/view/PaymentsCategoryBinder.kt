/*
 * An ItemViewBinder from the multitype library: onCreateViewHolder inflates item_payments_category
 * into the parent without attaching it, and onBindViewHolder fills the holder's icon and name and
 * sets a click listener that passes the item's code to the constructor's callback.
 */
package com.caltezo.otc.b2c.customer.account.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.ktx.find
import com.caltezo.otc.R
import com.caltezo.otc.b2c.bean.PaymentsCategoryBean
import me.drakeet.multitype.ItemViewBinder

/**
 * A payment method of the add sheet: its icon and name; a tap hands its type code on.
 */
class PaymentsCategoryBinder(private val onClick: (String) -> Unit) : ItemViewBinder<PaymentsCategoryBean, PaymentsCategoryBinder.Holder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_payments_category, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: PaymentsCategoryBean) {
        holder.ivIcon.setImageResource(item.icon)
        holder.tvName.text = item.title
        // The listener is replaced on every bind, so a recycled row always reports the code of the
        // item bound to it last.
        holder.itemView.setOnClickListener { onClick(item.code) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView = itemView.find(R.id.iv_icon)
        val tvName: TextView = itemView.find(R.id.tv_name)
    }
}
