package com.caltezo.otc.c2c.ui.order.detail

import com.caltezo.core.base.BaseView
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.c2c.bean.C2COrdersMergeData

/**
 * The order detail screen: the order with the settings it needs, and what the user does with it
 * (mark paid, confirm the receipt, complain or appeal, cancel).
 */
class C2COrderDetailContract {

    interface View : BaseView {
        fun showDetail(data: C2COrdersMergeData)

        /** The block state of the counterparty changed; only the block icons follow it. */
        fun operateBlack(detail: C2COrderDetail?)

        fun setNeedTradePwd(needTradePwd: Boolean)

        /** The order changed state: the screen is opened again on its new state. */
        fun reopenActivity()

        fun closeActivity()
    }

    interface Presenter {
        fun attachView(view: View)

        fun loadOrderDetail(orderId: String, quoteCurrency: String)

        fun refresh()

        fun reloadOrderDetail(orderId: String)

        fun complainOrArbitrate(orderId: String, arbitrate: Boolean)

        fun paymentPaid(orderId: String, receiptAccountId: Long, paymentProofFileUrls: MutableList<String>, errorCallback: (String) -> Unit)

        fun paymentConfirmed(orderId: String, tradePwd: String, errorCallback: (String) -> Unit)

        fun cancelOrder(orderId: String)
    }
}
