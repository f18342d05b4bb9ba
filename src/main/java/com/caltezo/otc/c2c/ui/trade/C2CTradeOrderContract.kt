package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2CMyTradeOrderResp
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail
import com.caltezo.otc.c2c.bean.UserVo

/**
 * "My ads" (the third page of the fiat tab): the user's ads, cancelling and sharing one, and the
 * switch that starts or stops taking orders on all of them.
 */
class C2CTradeOrderContract {

    interface View : BaseView {
        fun showMyTradeOrder(list: ArrayList<C2CTradeOrderDetail>?)

        fun setSwitchTotal(isOpen: Boolean)

        fun shareOrder(data: C2CTradeOrderDetail)
    }

    interface Presenter {
        fun attach(view: View)

        fun loadOrders()

        fun stopLoading()

        /** isOpen is the switch's state at the tap; the other state is asked for. */
        fun switchTotal(isOpen: Boolean)

        fun cancelOrder(order: C2CTradeOrderDetail)

        fun shareOrder(order: C2CTradeOrderDetail)
    }

    interface Model : BaseModel {
        fun queryMyTradeOrder(callback: (C2CMyTradeOrderResp?) -> Unit)

        fun loadUserInfo(callback: (UserVo) -> Unit)

        fun cancelOrder(publicTradingOrderId: Long, callback: (Boolean) -> Unit)

        fun sendAcceptOrder(acceptOrder: Boolean, callback: (BaseResp<String>) -> Unit)
    }
}
