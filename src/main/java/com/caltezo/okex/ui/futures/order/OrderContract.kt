package com.caltezo.okex.ui.futures.order

import com.caltezo.biz.bean.futures.FutureGetOrderRequest
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView

/**
 * Groups the order list's view, presenter and model interfaces; presenter and model add nothing to
 * their base types.
 */
class OrderContract {

    interface View : BaseView {

        fun refreshView(orderList: List<FutureGetOrderRequest.Order>)

        fun cleanData()

        fun refreshData()
    }

    interface Presenter : BasePresenter<View> {
    }

    interface Model : BaseModel {

    }
}
