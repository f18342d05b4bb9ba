/*
 * Presents an order-details screen for a recharge or withdrawal order and lets a withdrawal be
 * cancelled. init must run first, since it stores the view and builds the model whose loading
 * callback relays state to that view. loadDetailData saves the order id that cancelWithdrawOrder
 * later reuses, and release drops the view so later results reach nothing.
 */
package com.caltezo.okex.ui.mine.asset.confirm

import com.caltezo.core.common.LoadingCallback
import com.caltezo.core.ktx.toast
import com.caltezo.core.ktx.toastResource
import com.caltezo.okex.R
import com.caltezo.rxutils.RxBus

class OrderDetailsPresenter(val source: Int) : OrderDetailsContract.Presenter {

    private var mView: OrderDetailsContract.View? = null
    private var mModel: OrderDetailsContract.Model? = null
    /**
     * Starts empty, so cancelling is refused until loadDetailData has stored an id.
     */
    private var orderId = ""

    override fun init(baseView: OrderDetailsContract.View) {
        this.mView = baseView
        this.mModel = OrderDetailsModel(object : LoadingCallback {
            override fun showLoading() {
                mView?.showLoading()
            }

            override fun dismissLoading() {
                mView?.dismissLoading()
            }

            override fun onLoadError() {
                mView?.onLoadError()
            }
        })
    }

    override fun release() {
        mModel?.release()
        this.mView = null
    }

    override fun detachView() {

    }

    override fun attachView() {
        this.mView?.dismissLoading()
    }

    override fun loadDetailData(orderId: String) {
        this.orderId = orderId
        // 1: recharge order, 3: withdraw order
        when (source) {
            1 -> {
                mModel?.loadRechargeOrderData(orderId, { t ->
                    if (t != null && t.code == 0) {
                        mView?.showOrderDetail(t.data)
                    } else {
                        t?.msg?.let { toast(it) }
                    }
                })
            }
            3 -> {
                mModel?.loadWithdrawOrderData(orderId, { t ->
                    if (t != null && t.code == 0) {
                        mView?.showOrderDetail(t.data)
                    } else {
                        t?.msg?.let { toast(it) }
                    }
                })
            }
        }
    }

    override fun cancelWithdrawOrder() {
        if (source == 3 && !orderId.isNullOrEmpty()) {
            // The control is disabled while the request is pending, and both failure paths below
            // enable it again.
            mView?.setCancelEnabled(false)
            mModel?.cancelWithdrawOrder(orderId, { t ->
                if (t != null && t.code == 0) {
                    toastResource(R.string.cancel_withdraw_success)
                    RxBus.post("event_legal_withdraw_cancel_success")
                    mView?.onCancelSuccess()
                } else {
                    t?.msg?.let { toast(it) }
                    mView?.setCancelEnabled(true)
                }
            }, {
                mView?.setCancelEnabled(true)
            })
        } else {
            // If the presenter is not for a withdrawal or no id is loaded, the control just stays
            // disabled.
            mView?.setCancelEnabled(false)
        }
    }

}
