/*
 * The superclass binds the ad into the row's layout. This binder then sets a click that routes to
 * the place-order page with the ad's public id and fiat. The activity given at construction is the
 * router's context.
 */
package com.caltezo.otc.merchant.ui

import android.app.Activity
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.binder.SimpleDataBindingItemBinder
import com.caltezo.orouter.ORouter
import com.caltezo.otc.OtcStatusCodes
import com.caltezo.otc.R
import com.caltezo.otc.binding.UnFinishOrderBinding
import com.caltezo.otc.merchant.bean.UnFinishOrderBean

/**
 * An open ad on a merchant's page; a tap opens it to place an order.
 */
class UnFinishOrderItemBinder(private val activity: Activity) :
        SimpleDataBindingItemBinder<UnFinishOrderBean, UnFinishOrderBinding>(R.layout.un_finish_order, OtcStatusCodes.CODE_C) {

    override fun bindItem(holder: BindingViewHolder<UnFinishOrderBinding>, item: UnFinishOrderBean) {
        super.bindItem(holder, item)
        // The listener is set on each bind and keeps that bind's item.
        holder.itemView.setOnClickListener {
            ORouter.create(activity)
                    .put("order_id", item.publicId)
                    .put("quote_currency", item.quoteCurrency)
                    .nav("c2c_place_order_page")
        }
    }
}
