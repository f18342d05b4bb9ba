package com.caltezo.otc.c2c.ui.order

import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.net.http.BaseResp
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.bean.C2COrdersReq
import com.caltezo.otc.c2c.bean.C2COrdersResp

/**
 * The user's C2C orders of one state ("new", "completed", "cancelled"), a page at a time.
 */
class C2COrderContract {

    interface View : BaseView {
        fun setRefreshing(refreshing: Boolean)

        /** append adds a later page after the shown orders; otherwise the orders replace them. */
        fun showOrders(orders: ArrayList<C2COrder>, append: Boolean)
    }

    interface Presenter : BasePresenter<View> {
        fun loadOrders(pageIndex: Int)

        fun nextPage()
    }

    interface Model : BaseModel {
        fun loadOrders(req: C2COrdersReq, callback: (BaseResp<C2COrdersResp>) -> Unit, error: () -> Unit)
    }
}
