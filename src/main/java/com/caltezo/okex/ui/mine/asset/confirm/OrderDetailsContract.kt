package com.caltezo.okex.ui.mine.asset.confirm

import com.caltezo.biz.bean.OrderDetailBean
import com.caltezo.core.base.BaseModel
import com.caltezo.core.base.BasePresenter
import com.caltezo.core.base.BaseView
import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.net.http.BaseResp

/**
 * The detail of one fiat deposit (1) or withdrawal (3) order, and the cancelling of a withdrawal
 * that is still pending.
 */
interface OrderDetailsContract {

    /** The page's loading indicator and its load error come from LoadingCallback. */
    interface View : BaseView, LoadingCallback {
        fun showOrderDetail(data: OrderDetailBean?)

        fun setCancelEnabled(enable: Boolean)

        /** The withdrawal was cancelled: the page closes. */
        fun onCancelSuccess()
    }

    interface Presenter : BasePresenter<View> {
        fun loadDetailData(orderId: String)

        fun cancelWithdrawOrder()
    }

    interface Model : BaseModel {
        fun loadRechargeOrderData(depositOrderId: String, callback: (resp: BaseResp<OrderDetailBean>?) -> Unit)

        fun loadWithdrawOrderData(withdrawOrderId: String, callback: (resp: BaseResp<OrderDetailBean>?) -> Unit)

        fun cancelWithdrawOrder(id: String, callback: (resp: BaseResp<Void>?) -> Unit, failure: () -> Unit)
    }
}
