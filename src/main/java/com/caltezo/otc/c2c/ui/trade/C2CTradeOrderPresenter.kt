/*
 * Sits between the my-ads view and its model, and attach must run before any load for results to
 * appear. Every callback reaches the view through the nullable mView and is dropped while it is
 * null. A load issues two requests, one for the ad list and one for the user's acceptOrder flag.
 * Switching or cancelling reloads the list only after the server accepts the change.
 */
package com.caltezo.otc.c2c.ui.trade

import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.otc.c2c.bean.C2CTradeOrderDetail

/**
 * Loads the user's ads and the state of the accept-orders switch, cancels an ad and switches taking
 * orders on or off (the list is reloaded after either).
 */
class C2CTradeOrderPresenter : C2CTradeOrderContract.Presenter {

    private var mView: C2CTradeOrderContract.View? = null

    private val mModel: C2CTradeOrderContract.Model = C2CTradeOrderModel(object : LoadingCallback {
        override fun showLoading() {
            mView?.showLoading()
        }

        override fun dismissLoading() {
            mView?.dismissLoading()
        }
    })

    override fun attach(view: C2CTradeOrderContract.View) {
        mView = view
    }

    override fun loadOrders() {
        mModel.queryMyTradeOrder { mView?.showMyTradeOrder(it) }
        mModel.loadUserInfo { mView?.setSwitchTotal(it.acceptOrder) }
    }

    override fun stopLoading() {
        mModel.release()
    }

    override fun switchTotal(isOpen: Boolean) {
        // The request asks for the opposite of the switch's state at the tap. For example, isOpen
        // true sends false, and on code 0 the switch is shown off and the list reloaded. Any other
        // code toasts the server's message and leaves the switch as it was.
        mModel.sendAcceptOrder(!isOpen) { resp ->
            if (resp.code == 0) {
                mView?.setSwitchTotal(!isOpen)
                mModel.queryMyTradeOrder { mView?.showMyTradeOrder(it) }
            } else {
                toast(resp.msg)
            }
        }
    }

    override fun cancelOrder(order: C2CTradeOrderDetail) {
        mModel.cancelOrder(order.publicId) { cancelled ->
            if (cancelled) {
                mModel.queryMyTradeOrder { mView?.showMyTradeOrder(it) }
            }
        }
    }

    override fun shareOrder(order: C2CTradeOrderDetail) {
        mView?.shareOrder(order)
    }
}
